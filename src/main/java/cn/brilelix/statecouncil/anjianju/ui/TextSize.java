/*
 * Font-size choices, each holding a percentage, that cycle in declared order through next() and
 * map onto the imported WebSettings.TextSize.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import com.tencent.smtt.sdk.WebSettings;

public enum TextSize {
    标准(100), 大(125), 最大(150);

    /**
     * Percent size: 100, 125 or 150.
     */
    int value;

    TextSize(int value) {
        this.value = value;
    }

    public TextSize next() {
        // Wraps at the end: 大 gives 最大, and 最大 gives 标准.
        return ordinal() < values().length - 1 ? values()[ordinal() + 1] : values()[0];
    }

    public WebSettings.TextSize toTTextSize(){
        WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
        // Matches on the constant's name, so a renamed constant would fall back to NORMAL.
        switch (this.name()){
            case "标准":
                textSize = WebSettings.TextSize.NORMAL;
                break;
            case "大":
                textSize = WebSettings.TextSize.LARGER;
                break;
            case "最大":
                textSize = WebSettings.TextSize.LARGEST;
                break;
            default:
                break;
        }
        return textSize;
    }
}
