package com.tencent.qrobotmini.view.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * A ResultPointCallback that forwards each possible result point to
 * {@link QRCodeView#addPossibleResultPoint(ResultPoint)}.
 *
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

	private final QRCodeView mQRCodeView;

	public ViewfinderResultPointCallback(QRCodeView qrCodeView) {
		mQRCodeView = qrCodeView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		// Each candidate point found during decoding is passed on unchanged, with no filtering.
		mQRCodeView.addPossibleResultPoint(point);
	}

}
