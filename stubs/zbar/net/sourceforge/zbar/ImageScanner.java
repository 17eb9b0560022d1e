// Replacement for ZBar's ImageScanner (net.sourceforge.zbar): decodes the QR code in a Y800
// (grey) frame with ZXing core instead of ZBar's native library.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ImageScanner {

	private SymbolSet results = new SymbolSet();

	/** ZXing reads every line of the frame, so the scan densities need no setting. */
	public void setConfig(int symbology, int config, int value) {
	}

	/**
	 * Only one QR code per frame is read here; ZBar also finds several codes in a frame and linear
	 * barcodes such as EAN.
	 */
	public int scanImage(Image image) {
		results = new SymbolSet();
		if (!"Y800".equals(image.format) || image.data == null)
			return 0;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
					0, 0, image.width, image.height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			results.add(new Symbol(result.getText()));
		} catch (Exception e) {
			// no code in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
