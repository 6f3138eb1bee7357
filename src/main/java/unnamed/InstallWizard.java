/*
 * Drives the install wizard over a twelve-slot page array in which only indices 0, 2, 7 and 8 have
 * pages. It starts on page 7 when Registration.hasFlag(1) holds and on page 2 otherwise. goBack
 * and goNext map the current index and commit code to another page or to closing. With a record
 * passed in, page 7 may open a local installation page in the browser once, and closing hands the
 * record back through the callback.
 */
package unnamed;

import java.io.File;

public class InstallWizard extends WizardFrame {
   public boolean skipIntro;
   public boolean hasRecord;
   public Object existingRecord;
   public Callback listener;

   public InstallWizard(Callback listener, Object existingRecord) {
      // The frame is closable only when no record is given; with a record, any cancel exits the
      // process through WizardFrame.close.
      super(TextTable.getString(139), 12, existingRecord == null);
      this.listener = listener;
      this.existingRecord = existingRecord;
      this.hasRecord = existingRecord != null;
      this.skipIntro = Registration.hasFlag(1);
      super.buildUi(this.skipIntro?7:2);
   }

   public final void refresh() {
      super.setTitle(TextTable.getString(139));
      super.refresh();
   }

   /**
    * Back goes 0 to 7, 2 to 0 and 8 to 2; other indices stay put.
    */
   public final void goBack() {
      switch(super.pageIndex) {
      case 0:
         super.showPage(7);
         return;
      case 2:
         super.showPage(0);
         return;
      case 8:
         super.showPage(2);
      default:
      }
   }

   public final void goNext(int commitCode) {
      switch(super.pageIndex) {
      case 0:
         // Page 0 continues to registration only for commit code 2; any other code closes the
         // wizard as a cancel.
         if(commitCode == 2) {
            super.showPage(2);
         } else {
            super.close(true);
         }
         break;
      case 2:
         // After registering, a fresh install closes normally while an existing record moves on to
         // page 8; control then reaches the shared break.
         if(this.existingRecord == null) {
            super.close(false);
         } else {
            super.showPage(8);
         }
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
      default:
         break;
      case 7:
         if(this.hasRecord && WebAssistantServer.settings.browserStart) {
            String language = WebAssistantSettings.getLanguage();

            String startHost = WebAssistantSettings.startHost.replace('\\', '/');
            String fileUrl = (new StringBuffer(String.valueOf(startHost)))
                               .append("tools/example/WebAssistant/private/")
                               .append(language)
                               .append("/installation.html").toString();
            if(Log.enabled) {
               Log.write((new StringBuffer("fileUrlTest1: ")).append(fileUrl).toString());
            }

            if(Log.enabled) {
               Log.write((new StringBuffer("fileUrlTest2: ")).append((new File(fileUrl)).isFile()).toString());
            }

            // Fall back to the other language's installation page
            if(!(new File(fileUrl)).isFile()) {
               // Example: language "de" falls back to "en"; any other language falls back to "de".
               fileUrl = (new StringBuffer(String.valueOf(startHost))).append("tools/example/WebAssistant/private/").append("de".equals(language) ? "en":"de").append("/installation.html").toString();
               if(Log.enabled) {
                  Log.write((new StringBuffer("fileUrlTest1: ")).append(fileUrl).toString());
               }

               if(Log.enabled) {
                  Log.write((new StringBuffer("fileUrlTest2: ")).append((new File(fileUrl)).isFile()).toString());
               }
            }

            // The browser opens only if one of the two pages exists; otherwise nothing is shown
            // and no error is reported.
            if((new File(fileUrl)).isFile()) {
               String openUrl = (new StringBuffer("file:///")).append(fileUrl).toString();
               WebPages.print(openUrl);
               if(Log.enabled) {
                  Log.write((new StringBuffer("openUrl: ")).append(openUrl).toString());
               }

               WebAssistantServer.openBrowser(openUrl);
            }
         }

         // hasRecord is set only in the constructor, so clearing it here means later visits to
         // page 7 never open the browser again.
         this.hasRecord = false;
         super.showPage(0);
         break;
      case 8:
         super.close(false);
      }

   }

   public final void onClose() {
      if(this.listener != null) {
         this.listener.onValue(this.existingRecord);
      }

   }

   /**
    * Indices without a page return null, which showPage treats as staying on the current page.
    */
   public final AwtWizardPage createPage(int pageIndex) {
      switch(pageIndex) {
      case 0:
         return new ChoicePanel(this);
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
      default:
         return null;
      case 2:
         return new RegisterPage(this, this.existingRecord == null);
      case 7:
         return new LargeTextPanel(this);
      case 8:
         return new SmallTextPanel(this);
      }
   }
}
