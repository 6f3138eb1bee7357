/*
 * Sets languageIndex to 0 when the current language is German and to 1 otherwise. Then the frame
 * relabels its buttons and rebuilds the current page in the new language.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles the language and refreshes the controls.
 */
public final class LanguageToggleListener
        implements ActionListener
{

    public final MainFrame frame;

    public LanguageToggleListener(MainFrame mainframe)
    {
        frame = mainframe;
    }

    public final void actionPerformed(ActionEvent event)
    {
        WebAssistantSettings.languageIndex = WebAssistantSettings.isGerman() ? 0 : 1;
        frame.refreshControls();
    }
}
