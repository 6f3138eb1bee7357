/*
 * Holds the user's registration details and moves them between memory, a key file in the
 * configuration directory and a URL query string. load reads the file in any of three header
 * formats and renames legacy keys. It then validates the fields through applyInput and derives the
 * shared static status, rewriting the file when it was older or changed. save writes format 4
 * regardless of the version read. status is set by load and save and tested bit-wise by hasFlag
 * from other classes.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class Registration {
   /**
    * 1 means no register line is written; load sets 4, 2 or 8 for the register values will, ok and
    * register.
    */
   public static int status = 1;
   public String company;
   public String email;
   public String firstName;
   public String lastName;
   public int languageIndex;
   /**
    * Format number from the file header: 1 for the oldest headerless format, 0 when nothing was
    * read, otherwise the parsed number.
    */
   public int keyState;
   public int salutationIndex;
   public static Class urlEncoderClass;
   public static Class stringClass;

   private final String trimToNull(String value) {
      if(value != null) {
         String trimmed = value.trim();
         if(trimmed.length() > 0) {
            return trimmed;
         }
      }

      return null;
   }

   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need no catch.
    */
   public static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Uses |= rather than || so every rename runs even after an earlier one succeeds; the result is
    * true if any old key was present.
    */
   private final boolean importLegacyFields(Options options) {
      boolean imported = false;
      imported |= this.importLegacyField(options, "firma", "company");
      imported |= this.importLegacyField(options, "vornamen", "first_name");
      imported |= this.importLegacyField(options, "namen", "last_name");
      imported |= this.importLegacyField(options, "sprache", "language");
      imported |= this.importLegacyField(options, "anrede", "address");
      imported |= this.importLegacyField(options, "firstName", "first_name");
      imported |= this.importLegacyField(options, "lastName", "last_name");
      imported |= this.importLegacyField(options, "regit", "registry");
      return imported;
   }

   /**
    * Example: an old "vornamen" value is removed and stored under "first_name"; true tells load
    * the file needs rewriting.
    */
   private final boolean importLegacyField(Options options, String oldKey, String newKey) {
      String value = options.getString(oldKey);
      if(value != null) {
         options.remove(oldKey);
         options.put(newKey, value);
         return true;
      } else {
         return false;
      }
   }

   public final String getButtonLabel() {
      int id = this.languageIndex == 0?68:152;
      return TextTable.getString(id);
   }

   /**
    * A name is produced only when a first name is set: salutation 0 picks text 425, anything else
    * 285, followed by first and last name separated by single spaces.
    */
   public final String getDisplayName() {
      if(this.firstName != null) {
         String title = TextTable.getString(this.salutationIndex == 0?425:285);
         return (new StringBuffer(String.valueOf(title))).append(" ").append(this.firstName).append(" ").append(this.lastName).toString();
      } else {
         return null;
      }
   }

   /**
    * Builds an '&'-joined query that always ends in '&'. Example: company "A B" with no name adds
    * "company=A+B&" before the email part.
    */
   public final String buildQueryString() {
      StringBuffer query = new StringBuffer(200);
      if(this.company != null) {
         query.append("company=").append(this.urlEncode(this.company)).append('&');
      }

      if(this.firstName != null) {
         // realname joins the encoded first and last names with '+', the encoded form of a space.
         String address = this.salutationIndex == 0?"Mr.":"Mrs.";
         String firstName = this.urlEncode(this.firstName);
         String lastName = this.urlEncode(this.lastName);
         query.append("realname=").append(firstName)
            .append('+').append(lastName)
            .append("&address=").append(address)
            .append("&first_name=").append(firstName)
            .append("&last_name=").append(lastName)
            .append('&');
      }

      String language = this.languageIndex == 0?"en":"de";
      // The timestamp uses a fixed English locale so its format does not depend on the default
      // locale. It is URL-encoded because it contains spaces and a colon.
      query
         .append("email=").append(this.urlEncode(this.email)) 
         .append("&language=").append(language)
         .append("&license=MM3-WebAssistant+Private&version=2003/400&java=")
         .append(ContactSender.osInfo).append("&time=").append(this.urlEncode(new SimpleDateFormat("yyyy.MM.dd HH:mm Z", Locale.ENGLISH).format(new Date()))).append('&');
      Hashtable properties = System.getProperties();
      if(properties != null) {
         String country = (String)properties.get("user.country");
         // Falls back to user.region when user.country is missing or blank; with neither, no
         // country parameter is added.
         if(country == null || (country = country.trim()).length() == 0) {
            country = (String)properties.get("user.region");
         }

         if(country != null) {
            query.append("country=").append(country).append('&');
         }
      }

      return query.toString();
   }

   /**
    * Stores trimmed inputs, with blanks becoming null, and returns whether they form a complete
    * registration: a valid email plus company only, full name only, or both. status is reset to 1
    * first, so load re-derives it afterward.
    */
   public final boolean applyInput(String company, String salutation, String firstName, String lastName, String email, String language) {
      status = 1;
      this.company = this.trimToNull(company);
      this.setSalutation(salutation);
      this.firstName = this.trimToNull(firstName);
      this.lastName = this.trimToNull(lastName);
      this.email = this.trimToNull(email);
      this.setLanguage(language);
      long currMillis = System.currentTimeMillis();
      Calendar currCal = Calendar.getInstance();
      Date currDate = new Date(currMillis);
      currCal.setTime(currDate);
      EmailValidator emailChecker = new EmailValidator();
      return !emailChecker.isValidEmail(this.email)?false:(this.company != null && this.firstName != null && this.lastName != null?true:(this.company != null && this.firstName == null && this.lastName == null?true:(this.company == null && this.firstName != null && this.lastName != null)));
   }

   /**
    * Example: status 4 makes hasFlag(5) true and hasFlag(1) false; status 1 makes hasFlag(1) true.
    */
   public static boolean hasFlag(int flag) {
      return (status & flag) <= 0?false:true;
   }

   private final String urlEncode(String string) {
      // Prefers the two-argument encode found by reflection, falling back to the one-argument form
      try {
         Class encoderClass = urlEncoderClass;
         if(urlEncoderClass != null) {
            encoderClass = urlEncoderClass;
         } else {
            encoderClass = loadClass("java.net.URLEncoder");
            urlEncoderClass = encoderClass;
         }

         Class urlEncoder = encoderClass;
         Class[] paramTypes = new Class[2];
         paramTypes[0] = stringClass != null?stringClass:(stringClass = loadClass("java.lang.String"));
         paramTypes[1] = stringClass != null?stringClass:(stringClass = loadClass("java.lang.String"));
         Method encodeMethod = urlEncoder.getMethod("encode", paramTypes);
         String[] arguments = new String[]{string, "ISO-8859-1"};
         // The charset matches the key file's ISO-8859-1. The class object is passed as receiver,
         // which a static encode ignores.
         return (String)encodeMethod.invoke(urlEncoder, arguments);
      } catch (Throwable e) {
         return URLEncoder.encode(string);
      }
   }

   public final void load() {
      Options options = new Options();
      // The default lets a file without an address line map to salutation index 0.
      options.put("address", "Mr.");
      this.keyState = 0;
      // Resetting first means a missing or unreadable file leaves status 1 and keyState 0. Any
      // exception, such as a null first line or a non-numeric version, returns silently without
      // saving.
      status = 1;

      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream((new StringBuffer(String.valueOf(WebAssistantSettings.appDir))).append(PathConstants.CONFIG_DIR).append("MM3-WebAssistant.key").toString()), "ISO-8859-1"));
         String line = reader.readLine().trim();
         // The first line is either a versioned header or, in the oldest format, the first name
         if(line.startsWith("MM3-WebAssistant Register ")) {
            // The substring offsets equal the two header prefix lengths, 26 and 21, so only the
            // trailing version number is parsed.
            this.keyState = Integer.parseInt(line.substring(26).trim());
         } else if(line.startsWith("MM3-WebAssistant Key ")) {
            this.keyState = Integer.parseInt(line.substring(21).trim());
         } else {
            // Format 1 is three bare lines: first name, language and email; nothing further is
            // read.
            this.keyState = 1;
            options.put("first_name", line);
            line = reader.readLine().trim();
            options.put("language", line);
            line = reader.readLine().trim();
            options.put("email", line);
         }

         boolean upgraded = false;
         // Formats above 1 carry key=value lines; lines of 2 characters or fewer and lines
         // starting with '#' are skipped.
         if(this.keyState > 1) {
            while((line = reader.readLine()) != null) {
               line = line.trim();
               if(line.length() > 2 && line.charAt(0) != 35) {
                  options.addTokens(line, "&");
               }
            }
         }

         reader.close();
         upgraded |= this.importLegacyFields(options);
         String registry = options.getString("registry");
         if(registry != null) {
            options.remove("registry");
            // An old value of "registry" is renamed "register" so it maps to status 8 below; the
            // key move itself marks the file for rewriting.
            if("registry".equals(registry)) {
               registry = "register";
            }

            options.put("register", registry);
            upgraded = true;
         }

         // If the fields are not a complete registration, the register entry is dropped and status
         // stays at the 1 set by applyInput.
         if(!this.applyInput(options.getString("company"), options.getString("address"), options.getString("first_name"), options.getString("last_name"), options.getString("email"), options.getString("language"))) {
            options.remove("register");
         }

         registry = options.getString("register");
         if("will".equals(registry)) {
            status = 4;
         } else if("ok".equals(registry)) {
            status = 2;
         } else if("register".equals(registry)) {
            status = 8;
         }

         // Files already in format 4 or later that needed no renaming are left untouched; all
         // others are rewritten with the derived status.
         if(this.keyState >= 4 && !upgraded) {
            return;
         }

         this.save(status);
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Sets the shared status first, then writes the whole file in format 4 with CRLF line endings
    * in ISO-8859-1. Example: status 4 with only a company and email writes the header, company,
    * email, language and register=will lines. Write failures are ignored.
    */
   public final void save(int registryStatus) {
      status = registryStatus;
      StringBuffer content = (new StringBuffer(500)).append("MM3-WebAssistant Register 4\r\n");
      if(this.company != null) {
         content.append("company=").append(this.company).append("\r\n");
      }

      if(this.firstName != null) {
         String address = this.salutationIndex == 0?"Mr.":"Mrs.";
         content.append("address=").append(address).append("\r\n").append("first_name=").append(this.firstName).append("\r\n").append("last_name=").append(this.lastName == null?"":this.lastName).append("\r\n");
      }

      content.append("email=").append(this.email == null?"":this.email).append("\r\n").append("language=").append(this.languageIndex == 1?"de":"en").append("\r\n");
      // Status 1 writes no register line; 2 writes ok, 8 writes register, and any other value
      // writes will.
      if(status != 1) {
         content.append("register=");
         switch(status) {
         case 2:
            content.append("ok");
            break;
         case 8:
            content.append("register");
            break;
         default:
            content.append("will");
         }

         content.append("\r\n");
      }

      try {
         String fileName = (new StringBuffer(String.valueOf(WebAssistantSettings.appDir))).append(PathConstants.CONFIG_DIR).append("MM3-WebAssistant.key").toString();
         BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "ISO-8859-1"));
         writer.write(content.toString());
         writer.flush();
         writer.close();
      } catch (Exception e) {
         return;
      }

   }

   private final void setSalutation(String salutation) {
      // Only the exact text "Mr." gives 0; null or any other text gives 1.
      this.salutationIndex = salutation != null && salutation.equals("Mr.")?0:1;
   }

   private final void setLanguage(String language) {
      language = this.trimToNull(language);
      // "de" in any letter case, after trimming, gives 1; anything else, including null or blank,
      // gives 0.
      this.languageIndex = language != null && language.equalsIgnoreCase("de")?1:0;
   }

   public final String toString() {
      return "";
   }

   /**
    * New records start in the currently selected application language.
    */
   public Registration() {
      this.languageIndex = WebAssistantSettings.languageIndex;
   }
}
