package ixnenia.registration;

import java.util.regex.Pattern;

/** A plain check of an e-mail address: name, @, domain with a dot. */
public class EmailValidator {

    private static final Pattern ADDRESS = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]+$");

    public static boolean isValid(String email) {
        return email != null && ADDRESS.matcher(email.trim()).matches();
    }
}
