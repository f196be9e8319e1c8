// Stand-in for cocos2d-android's CCMenuItemToggle: shows one of its sub-items; activating it moves to the
// next one, then calls the selector.
package org.cocos2d.menus;

public class CCMenuItemToggle extends CCMenuItem {
	private final CCMenuItem[] items;
	private int index = -1;

	protected CCMenuItemToggle(Object target, String selector, CCMenuItem[] items) {
		super(target, selector);
		this.items = items;
		setSelectedIndex(0);
	}

	public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) {
		return new CCMenuItemToggle(target, selector, items);
	}

	private void setSelectedIndex(int i) {
		if (i == index || i >= items.length) {
			return;
		}
		if (index >= 0) {
			removeChild(items[index], false);
		}
		index = i;
		CCMenuItem item = items[i];
		setContentSize(item.getContentSize());
		item.setPosition(item.getContentSize().width / 2, item.getContentSize().height / 2);
		addChild(item);
	}

	@Override
	public void selected() {
		super.selected();
		if (index >= 0) {
			items[index].selected();
		}
	}

	@Override
	public void unselected() {
		super.unselected();
		if (index >= 0) {
			items[index].unselected();
		}
	}

	@Override
	public void activate() {
		if (isEnabled() && items.length > 0) {
			setSelectedIndex((index + 1) % items.length);
		}
		super.activate();
	}
}
