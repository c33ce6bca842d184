package com.telvovia.commonlib.ui.views.drawables;

/**
 * A drawable that insets what it draws by a padding the view sets.
 */
public interface PaddingDrawable {

    void setPadding(int left, int top, int right, int bottom);
}
