// Stand-in for joanzapata's PDFView (com.joanzapata.pdfview), the PDF renderer: fromFile(file)
// configures a load; load() records the file and the settings and draws nothing of the PDF.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private File file;
    private int currentPage;
    private boolean minimap;
    private boolean swipe;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private boolean showMinimap;
        private boolean enableSwipe = true;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            this.showMinimap = showMinimap;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            currentPage = defaultPage;
            minimap = showMinimap;
            swipe = enableSwipe;
            invalidate();
        }
    }
}
