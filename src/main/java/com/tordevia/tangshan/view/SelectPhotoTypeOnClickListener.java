/*
 * Callbacks for the photo sheet's album and camera buttons, each given the sheet.
 */
package com.tordevia.tangshan.view;

public interface SelectPhotoTypeOnClickListener {
	void getPhoto(SelectPhotoTypeBottomDialog dialog);

	void takePhoto(SelectPhotoTypeBottomDialog dialog);
}
