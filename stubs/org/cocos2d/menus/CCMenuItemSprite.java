// Stand-in for cocos2d-android's CCMenuItemSprite: a menu item showing its normal image, or its selected
// image while pressed; its content size is the normal image's.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemSprite extends CCMenuItem {
	private CCNode normalImage;
	private CCNode selectedImage;

	protected CCMenuItemSprite(CCNode normal, CCNode selected, Object target, String selector) {
		super(target, selector);
		setNormalImage(normal);
		setSelectedImage(selected);
	}

	public void setNormalImage(CCNode image) {
		normalImage = replace(normalImage, image);
		if (image != null) {
			setContentSize(image.getContentSize());
		}
		showImage();
	}

	public void setSelectedImage(CCNode image) {
		selectedImage = replace(selectedImage, image);
		showImage();
	}

	private CCNode replace(CCNode old, CCNode image) {
		removeChild(old, true);
		if (image != null) {
			image.setAnchorPoint(0, 0);
			image.setPosition(0, 0);
			addChild(image);
		}
		return image;
	}

	@Override
	public void selected() {
		super.selected();
		showImage();
	}

	@Override
	public void unselected() {
		super.unselected();
		showImage();
	}

	/**
	 * No disabled image exists here, so a disabled item keeps showing its normal image; the
	 * library's CCMenuItemSprite can show a separate disabled image.
	 */
	private void showImage() {
		boolean pressed = isSelected() && selectedImage != null;
		if (normalImage != null) {
			normalImage.setVisible(!pressed);
		}
		if (selectedImage != null) {
			selectedImage.setVisible(pressed);
		}
	}
}
