/*
 * Text-size steps for a web view, cycled in declaration order by next and mapped by toTTextSize
 * onto the imported SDK's WebSettings.TextSize values.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import com.tencent.smtt.sdk.WebSettings;

public enum TextSize {
    标准(100),
    大(125),
    最大(150);

    int value;

    TextSize(int v) {
        this.value = v;
    }

    /**
     * Wraps around: 最大.next() returns 标准, and 标准.next() returns 大.
     */
    public TextSize next() {
        if (ordinal() < TextSize.values().length - 1) {
            return TextSize.values()[ordinal() + 1];
        } else {
            return TextSize.values()[0];
        }
    }

    public WebSettings.TextSize toTTextSize() {
        WebSettings.TextSize result = WebSettings.TextSize.NORMAL;
        // Matches on the constant's name, so a name with no case here keeps the NORMAL default.
        switch (name()) {
            case "标准":
                result = WebSettings.TextSize.NORMAL;
                break;
            case "大":
                result = WebSettings.TextSize.LARGER;
                break;
            case "最大":
                result = WebSettings.TextSize.LARGEST;
                break;
        }
        return result;
    }
}
