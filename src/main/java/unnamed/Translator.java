/*
 * Filters text by passing it through the dictionary's normalizeEmail.
 */
package unnamed;

public class Translator extends FilteredDocument {
	 public EmailValidator dictionary = new EmailValidator();

	 public final String filterText(String text) {
		return dictionary.normalizeEmail(text);
	 }
}
