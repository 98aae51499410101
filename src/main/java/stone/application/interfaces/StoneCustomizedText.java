package stone.application.interfaces;

import stone.application.enums.StoneTextAlignment;
import stone.application.enums.StoneTextSize;

/**
 * A line of text to print, with its alignment and size.
 */
public interface StoneCustomizedText {
    String getText();

    StoneTextAlignment getAlignment();

    StoneTextSize getTextSize();
}
