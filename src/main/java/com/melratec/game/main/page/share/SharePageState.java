/*
 * Controller that pairs the share page with its argument type: it keeps the page cast to SharePage
 * and returns SharePageArgs, an empty ScreenNode, from getPageClass.
 */
package com.melratec.game.main.page.share;

import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;

public final class SharePageState extends PageController {

	public SharePage sharePage;

	public SharePageState(BasePage page) {
		super(page);

		this.sharePage = ((SharePage) page);
	}

	@Override
	public Class getPageClass() {
		return SharePageArgs.class;
	}
	public static class SharePageArgs extends ScreenNode{
	}
}
