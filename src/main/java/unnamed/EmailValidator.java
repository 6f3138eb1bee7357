/*
 * Normalizes and checks email addresses using ASCII-only rules. normalizeEmail lowercases A–Z,
 * keeps lowercase letters, digits and the characters @.-_+, and drops everything else.
 * isValidEmail splits the address at the last '@' and then at the domain's last '.', and passes
 * the pieces to the three private checks. Those checks accept only lowercase letters, so an
 * address containing capitals fails unless it is normalized first.
 */
package unnamed;

public class EmailValidator
{
  public final String normalizeEmail(final String string) {
    if (string != null) {
      char ch = '\0';
      final int length = string.length();
      final StringBuffer sb = new StringBuffer(length);
      for (int i = 0; i < length; ++i) {
        ch = string.charAt(i);
        if ((ch >= 'a' && ch <= 'z') || (ch <= '9' && ch >= '0') || "@.-_+".indexOf(ch) != -1) {
          sb.append(ch);
        }
        else {
          if (ch < 'A' || ch > 'Z') {
            continue;
          }
          // Maps an uppercase letter to lowercase by its offset from 'A' (65).
          sb.append((char)('a' + (ch - 65)));
        }
      }
      if (sb.length() > 0) {
        return sb.toString();
      }
      return null;
    }
    else {
      return null;
    }
  }
  
  /**
   * Scans backward and returns true at the first lowercase letter or digit it finds. In effect it
   * is true when such a character appears anywhere in the string.
   */
  private final boolean endsWithLetterOrDigit(final String string) {
    if (string != null) {
      char letter = '\0';
      int i = string.length();
      while (i-- > 0) {
        letter = string.charAt(i);
        if ((letter >= 'a' && letter <= 'z') || (letter <= '9' && letter >= '0')) {
          return true;
        }
      }
      return false;
    }
    else {
      return false;
    }
  }
  
  /**
   * Rejects a leading or trailing dot, any character outside lowercase, digits and -_+, and a dot
   * that directly follows another dot. For example, "a..b" fails. The leading-dot test guarantees
   * that charAt(i - 1) is never read at index -1.
   */
  private final boolean isValidDomainPart(final String string) {
    if (string != null && !string.startsWith(".") && !string.endsWith(".")) {
      char letter = '\0';
      int i = string.length();
      while (i-- > 0) {
        letter = string.charAt(i);
        if ((letter < 'a' || letter > 'z') && (letter > '9' || letter < '0') && "-_+".indexOf(letter) == -1 && (letter != '.' || string.charAt(i - 1) == '.')) {
          return false;
        }
      }
      return true;
    }
    else {
      return false;
    }
  }
  
  /**
   * Accepts two or more lowercase letters, or one or more digits. For example, "de" and "1" pass,
   * while "d" and "d1" fail.
   */
  private final boolean isValidTld(final String string) {
    if (string != null) {
      final int length = string.length();
      if (length > 0) {
        final char head = string.charAt(0);
        if (head >= 'a' && head <= 'z' && length > 1) {
          char letter = '\0';
          int i = length;
          while (i-- > 1) {
            letter = string.charAt(i);
            if (letter < 'a' || letter > 'z') {
              return false;
            }
          }
          return true;
        }
        if (head <= '9' && head >= '0') {
          char letter = '\0';
          int i = length;
          while (i-- > 1) {
            letter = string.charAt(i);
            if (letter > '9' || letter < '0') {
              return false;
            }
          }
          return true;
        }
      }
    }
    return false;
  }
  
  public final boolean isValidEmail(final String string) {
    if (string != null) {
      final String clean = string.trim();
      if (clean.length() > 0) {
        // 64 is '@'. Because position must be at least 1, the part before the '@' is never empty.
        int position = clean.lastIndexOf(64);
        if (position >= 1) {
          String toTest = clean.substring(0, position);
          if (!this.endsWithLetterOrDigit(toTest)) {
            return false;
          }
          toTest = clean.substring(position + 1);
          position = toTest.lastIndexOf(46);
          if (position > 1 && this.isValidDomainPart(toTest.substring(0, position)) && this.isValidTld(toTest.substring(position + 1))) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
