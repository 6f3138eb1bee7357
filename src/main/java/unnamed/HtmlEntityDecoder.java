/*
 * Replaces HTML character entities in text. unescapeHtml finds each '&', looks for a ';' or a
 * whitespace or control character that ends the name, and passes the name to decodeEntityChar; a
 * known entity is replaced and an unknown one is copied unchanged. decodeEntityChar splits the
 * name into its first character and the rest. A leading '#' marks a numeric reference, and
 * accented letters are looked up first by suffix (uml, acute, grave and others), then by letter.
 * Neither method keeps any state between calls.
 */
package unnamed;

public class HtmlEntityDecoder
{

    /**
     * Returns the character for an entity whose name is split into its first
     * character and the rest, or -1 if the entity is unknown.
     */
    private final int decodeEntityChar(char entityName_first, String entityName_rest)
    {
        // A '#' starts a numeric reference: a rest of "x2F" or "X2F" is read as hex and "47" as
        // decimal, both giving 47. A rest that fails to parse, such as "xyz", falls through to -1.
        if (entityName_first == '#')
        {
            try
            {
                int result;
                // 0xa0 becomes a plain space, the same result as the name nbsp gives below.
                if ((result = (entityName_rest.charAt(0) == 'x' || entityName_rest.charAt(0) == 'X') ? Integer.parseInt(
                        entityName_rest.substring(1), 16) : Integer.parseInt(entityName_rest)) == 0xa0)
                    result = ' '; // nbsp
                return result;
            }
            catch (Exception ex)
            {
            }
        } else if ("uml".equals(entityName_rest))
        {
            // Here the rest picks the family and the first character picks the letter; &ouml;
            // gives 'o' and "uml", so the result is 246. A letter not listed, such as &Xuml;, ends
            // at -1.
            switch (entityName_first)
            {
                case 'A':
                    return 196;
                case 'E':
                    return 203;
                case 'I':
                    return 207;
                case 'O':
                    return 214;
                case 'U':
                    return 220;
                case 'Y':
                    return 376;
                case 'a':
                    return 228;
                case 'e':
                    return 235;
                case 'i':
                    return 239;
                case 'o':
                    return 246;
                case 'u':
                    return 252;
                case 'y':
                    return 255;
            }
        } else if ("acute".equals(entityName_rest))
        {
            switch (entityName_first)
            {
                case 'A':
                    return 193;
                case 'E':
                    return 201;
                case 'I':
                    return 205;
                case 'O':
                    return 211;
                case 'U':
                    return 218;
                case 'Y':
                    return 221;
                case 'a':
                    return 225;
                case 'e':
                    return 233;
                case 'i':
                    return 237;
                case 'o':
                    return 243;
                case 'u':
                    return 250;
                case 'y':
                    return 253;
            }
        } else if ("grave".equals(entityName_rest))
        {
            switch (entityName_first)
            {
                case 'A':
                    return 192;
                case 'E':
                    return 200;
                case 'I':
                    return 204;
                case 'O':
                    return 210;
                case 'U':
                    return 217;
                case 'a':
                    return 224;
                case 'e':
                    return 232;
                case 'i':
                    return 236;
                case 'o':
                    return 242;
                case 'u':
                    return 249;
            }
        } else if ("circ".equals(entityName_rest))
        {
            switch (entityName_first)
            {
                case 'A':
                    return 194;
                case 'E':
                    return 202;
                case 'I':
                    return 206;
                case 'O':
                    return 212;
                case 'U':
                    return 219;
                case 'a':
                    return 226;
                case 'e':
                    return 234;
                case 'i':
                    return 238;
                case 'o':
                    return 244;
                case 'u':
                    return 251;
            }
        } else if ("tilde".equals(entityName_rest))
        {
            switch (entityName_first)
            {
                case 'A':
                    return 195;
                case 'N':
                    return 209;
                case 'O':
                    return 213;
                case 'a':
                    return 227;
                case 'n':
                    return 241;
                case 'o':
                    return 245;
            }
        } else if ("ring".equals(entityName_rest))
        {
            switch (entityName_first)
            {
                case 'A':
                    return 197;
                case 'a':
                    return 229;
            }
        } else if ("cedil".equals(entityName_rest))
        {
            switch (entityName_first)
            {
                case 'C':
                    return 199;
                case 'c':
                    return 231;
            }
        } else if ("slash".equals(entityName_rest))
        {
            switch (entityName_first)
            {
                case 'O':
                    return 216;
                case 'o':
                    return 248;
            }
        } else if ("dquo".equals(entityName_rest))
        {
            // For this suffix the first character gives the direction: &rdquo; gives 8221 and
            // &ldquo; gives 8220.
            switch (entityName_first)
            {
                case 'r':
                    return 8221;
                case 'l':
                    return 8220;
            }
        } else if ("eg".equals(entityName_rest))
        {
            // Two different names end in "eg": &deg; gives 176 and &reg; gives 174.
            switch (entityName_first)
            {
                case 'd':
                    return 176;
                case 'r':
                    return 174;
            }
        } else if ("aquo".equals(entityName_rest))
        {
            switch (entityName_first)
            {
                case 'l':
                    return 171;
                case 'r':
                    return 187;
            }
        } else
        {
            // Only names whose rest matched no suffix above are compared whole here. &acute;
            // splits into 'a' and "cute", so it reaches the "acute" test below and gives 180.
            String entityName = new StringBuffer(String.valueOf(entityName_first)).append(entityName_rest).toString();

            if ("nbsp".equals(entityName))
                return ' ';
            if ("lt".equals(entityName))
                return '<';
            if ("gt".equals(entityName))
                return '>';
            if ("amp".equals(entityName))
                return '&';
            if ("szlig".equals(entityName))
                return 'ß';
            if ("sect".equals(entityName))
                return 0xa7;
            if ("AElig".equals(entityName))
                return 'Æ';
            if ("aelig".equals(entityName))
                return 'æ';
            if ("ETH".equals(entityName))
                return 'Ð';
            if ("eth".equals(entityName))
                return 'ð';
            if ("THORN".equals(entityName))
                return 'Þ';
            if ("thorn".equals(entityName))
                return 'þ';
            if ("quot".equals(entityName))
                return '"';
            if ("apos".equals(entityName))
                return '\'';
            if ("copy".equals(entityName))
                return '©';
            if ("trade".equals(entityName))
                return 8482;
            if ("times".equals(entityName))
                return '×';
            if ("bull".equals(entityName))
                return 8226;
            if ("hellip".equals(entityName))
                return 8230;
            if ("prime".equals(entityName))
                return '\'';
            if ("frasl".equals(entityName))
                return '/';
            if ("middot".equals(entityName))
                return 0xb7;
            if ("acute".equals(entityName))
                return 180;
            if ("cent".equals(entityName))
                return 0xa2;
            if ("pound".equals(entityName))
                return 0xa3;
            if ("yen".equals(entityName))
                return 0xa5;
            if ("iexcl".equals(entityName))
                return 0xa1;
            // This matches sup1, sup2 and sup3; the name must be exactly four characters long, and
            // its last digit picks the result.
            if (entityName.startsWith("sup") && entityName.length() == 4)
            {
                switch (entityName.charAt(3))
                {
                    case '1':
                        return 0xb9;
                    case '3':
                        return 0xb3;
                    case '2':
                        return 0xb2;
                }
            } else if (entityName.startsWith("frac") && entityName.length() == 6)
            {
                // This matches frac14, frac12 and frac34; the two digits after "frac" pick the
                // result.
                String rest = entityName.substring(4);
                if (rest.equals("14"))
                    return 0xbc;
                if (rest.equals("12"))
                    return 0xbd;
                if (rest.equals("34"))
                    return 0xbe;
            }
        }
        // Reached for an unknown name, a number that fails to parse, or a known suffix with a
        // letter not listed.
        return -1;
    }

    /**
     * Replaces the character entities in the given string, named ones such
     * as "&amp;quot;" as well as numeric ones such as "&amp;#34;", with the
     * characters they stand for. Unknown entities are left as they are.
     */
    public final String unescapeHtml(String s)
    {
        int length = s.length();
        StringBuffer result = new StringBuffer(length);
        int amp = 0; // index of current ampersand
        int appendFrom = 0; // index from which result wasn't appended.
        int endResultRange;
        char c = ';'; // last char visited in entity name.

        // Each pass handles one '&'. Afterwards amp moves past the entity or forward by one, so
        // the loop always ends.
        while ((amp = s.indexOf('&', amp)) != -1)
        {
            boolean validEntity; // the end of the entity name was found
            // The end of the name is looked for from amp+3 to amp+9, and never past the string.
            // For an '&' at index 4 that means indexes 7 to 13, so names can be 2 to 8 characters
            // long.
            int endResultRange_offset = amp + 10;
            if (endResultRange_offset > length)
                endResultRange_offset = length;
            // find the end of the entity name: a ';' or any space
            for (endResultRange = amp + 3, validEntity = false; endResultRange < endResultRange_offset; endResultRange++)
            {
                // A test of c <= ' ' counts tabs, newlines and other control characters as
                // terminators, as well as spaces.
                if ((c = s.charAt(endResultRange)) == ';')
                    validEntity = true;
                else if (c <= ' ')
                    validEntity = true;
                if (validEntity)
                    break;
            }
            // Running into the end of the string also counts as a terminator, so a trailing "&amp"
            // without ';' is decoded.
            if (!validEntity && endResultRange == length)
            {
                validEntity = true;
            }
            char first;
            int entityChr;
            // The first character must be visible. The name is s[amp+1] followed by s[amp+2] up to
            // the terminator, so "&lt;" gives 'l' and "t".
            if (validEntity && (first = s.charAt(amp + 1)) > ' ' && (entityChr = decodeEntityChar(first, s.substring(amp + 2, endResultRange))) != -1)
            {
                // Copies the plain text waiting before the '&', then the decoded value cast to
                // char.
                result.append(s.substring(appendFrom, amp)).append((char) entityChr);
                amp = endResultRange + 1;
                // A ';' is dropped but a whitespace terminator is kept: "a&lt b" becomes "a< b"
                // because appendFrom stays on the space.
                appendFrom = c == ';' ? amp : endResultRange;
                continue;
            }

            // not a known entity, go on after the ampersand
            amp++;
        }

        // When nothing was decoded, the input string itself is returned.
        if (appendFrom == 0)
            return s;
        // appendFrom can reach the end of the string. For "x&amp;" it ends at 6, the length, so
        // there is nothing left to copy.
        if (appendFrom < length)
            return result.append(s.substring(appendFrom)).toString();
        else
            return result.toString();
    }
}
