/*
 * Checks that DataMatrixReader decodes a pure Data Matrix code whose modules each span several
 * pixels. The binarizer passes the writer's BitMatrix straight to the reader, so no grey-level
 * conversion takes place. Its luminance source supplies only the width and height and throws on
 * any pixel read.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;

import java.util.Collections;

import org.junit.Test;

public class DataMatrixReaderTest {

    /** Hands the reader a ready black-and-white matrix. */
    private static final class MatrixBinarizer extends Binarizer {
        /**
         * The black-and-white image returned for both single-row and whole-matrix requests.
         */
        private final BitMatrix matrix;

        MatrixBinarizer(BitMatrix matrix) {
            // Binarizer needs a source to report the image size. The pixel methods throw, so the
            // test fails if the reader asks for grey levels.
            super(new LuminanceSource(matrix.getWidth(), matrix.getHeight()) {
                @Override
                public byte[] getRow(int y, byte[] row) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public byte[] getMatrix() {
                    throw new UnsupportedOperationException();
                }
            });
            this.matrix = matrix;
        }

        @Override
        public BitArray getBlackRow(int y, BitArray row) {
            return matrix.getRow(y, row);
        }

        @Override
        public BitMatrix getBlackMatrix() {
            return matrix;
        }

        @Override
        public Binarizer createBinarizer(LuminanceSource source) {
            // Throws, so the test fails if the decode path asks for a new binarizer.
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void decodesAPureCodeByMeasuringItsModuleSize() throws Exception {
        // 4 pixels per module: the reader must measure that and sample the middle of each module.
        BitMatrix image = new DataMatrixWriter().encode("WELLONE-1234", BarcodeFormat.DATA_MATRIX, 64, 64);

        // The PURE_BARCODE hint tells the reader that the image holds only the code, with nothing
        // else around it.
        Result result = new DataMatrixReader().decode(new BinaryBitmap(new MatrixBinarizer(image)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));

        assertEquals("WELLONE-1234", result.getText());
        assertEquals(BarcodeFormat.DATA_MATRIX, result.getBarcodeFormat());
    }
}
