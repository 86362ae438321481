/*
 * Runnable that runs Main's task for the held instance and then prints a fixed message to standard
 * output. The message is built once, in the static initializer.
 */
package ixnenia;

class MessageTask implements Runnable
{
    private static final String message;
    final Main          main;

    static {
        message = decode("");
    }

    MessageTask(Main main)
    {
        this.main = main;
    }

    public void run()
    {
        Main.runTask(main);
        // The message prints only after runTask returns. An exception from runTask skips it, since
        // nothing here catches it.
        System.out.println(message);
    }

    // Decodes an obfuscated string literal.
    private static String decode(String s)
    {
        // Same position-modulo-5 XOR scheme, with its own five key values. Reapplying it restores
        // the input.
        char[] chars = s.toCharArray();
        int i = 0;
        while(i < chars.length)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 121;
                break;
            case 1:
                key = 48;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 105;
                break;
            default:
                key = 78;
                break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
}
