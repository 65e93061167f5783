package com.melratec.game.main.page.feedback;

/**
 * Plain data for one list option. When displayed, titleRes takes precedence over text.
 */
public final class FeedbackItem {
	public int typeId;
	public int titleRes;
	public int index;
	public String text;
	public boolean selected;
	public int count;
	public int subCategoryId;
	public int subTitleRes;
	// Every option of this version is a leaf (no sub-categories), so each can be submitted.
	public boolean canSubmit = true;
}
