/*
 * Lists three reading font sizes, each with a percentage value. Each size maps to the Tencent web
 * SDK's TextSize and to a Chinese display label, and next() steps through the sizes in declaration
 * order.
 */
package cn.brilelix.statecouncil.util;

import com.tencent.smtt.sdk.WebSettings;

public enum FontSize {
    SMALLER(75),
    NORMAL(100),
    LARGER(125);

    int value;

    FontSize(int value) {
        this.value = value;
    }

    /**
     * Wraps around at the end. LARGER, the last constant at ordinal 2, returns SMALLER, so
     * repeated calls cycle SMALLER, NORMAL, LARGER, SMALLER.
     */
    public FontSize next() {
        if (ordinal() < values().length - 1) {
            return values()[ordinal() + 1];
        } else {
            return values()[0];
        }
    }

    public WebSettings.TextSize toTextSize() {
        WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;

        // Matches on the constant name. A name with no case keeps the NORMAL default.
        switch (name()) {
            case "SMALLER":
                textSize = WebSettings.TextSize.SMALLER;
                break;
            case "NORMAL":
                textSize = WebSettings.TextSize.NORMAL;
                break;
            case "LARGER":
                textSize = WebSettings.TextSize.LARGER;
                break;
        }

        return textSize;
    }

    @Override
    public String toString() {
        String textSize = "标准";

        // super.toString() gives the constant name because this method is itself overridden. The
        // labels are small, standard and large, with standard as the fallback.
        switch (super.toString()) {
            case "SMALLER":
                textSize = "小";
                break;
            case "NORMAL":
                textSize = "标准";
                break;
            case "LARGER":
                textSize = "大";
                break;
        }

        return textSize;
    }
}
