package unnamed;

/**
 * The URL filter: its two switches and its four pattern lists
 * (0 directories, 1 domains, 2 subdomains, 3 files).
 */
public class FilterSettings {
    public boolean filterEnabled;
    public boolean sessionEnabled;
    public String[][] patterns = {new String[0], new String[0], new String[0], new String[0]};
}
