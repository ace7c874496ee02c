/*
 * Three reading text sizes that cycle in declaration order; each maps to the WebSettings.TextSize
 * the web view uses.
 */
package cn.brilelix.statecouncil.ui;

import com.tencent.smtt.sdk.WebSettings;

public enum  TextSize {
    标准(100), 大 (125), 最大 (150);
    int value;
    TextSize(int i) {
        this.value = i;
    }

    public TextSize next() {
        // Wraps around: 标准 gives 大, 大 gives 最大, and 最大 gives 标准 again.
        return (ordinal() < values().length -1) ? values()[ordinal() + 1] : values()[0];
    }

    public WebSettings.TextSize toTTextSize() {
        WebSettings.TextSize textSize = null;
        // Matches on the constant's name, so renaming a constant sends it to the NORMAL default.
        switch (name()) {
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
                textSize = WebSettings.TextSize.NORMAL;
        }
        return textSize;
    }
}
