/*
 * Plays the alert sound on its own thread, which DataProcessor.playAlert starts. The resource path
 * is decoded once when the class loads and resolved relative to Main. The sound is opened into a
 * Clip and started. Any failure, such as a missing resource or no audio line, is passed to
 * ErrorReporter rather than thrown.
 */
package ixnenia.engine;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import ixnenia.ErrorReporter;
import ixnenia.Main;

class SoundPlayer implements Runnable {
    final DataProcessor owner;
    private static final String soundPath;

    // XOR-decodes the resource path
    static {
        char[] chars = "".toCharArray();
        // Same position-modulo-5 scheme as the message table in DataProcessor, with its own keys.
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        soundPath = new String(chars).intern();
    }

    SoundPlayer(DataProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Clip clip = javax.sound.sampled.AudioSystem.getClip();
            // Clip.start returns at once, so this thread ends while the sound keeps playing.
            AudioInputStream inputStream = AudioSystem.getAudioInputStream(Main.class.getResource(soundPath));
            clip.open(inputStream);
            clip.start();
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
    }

    
}
