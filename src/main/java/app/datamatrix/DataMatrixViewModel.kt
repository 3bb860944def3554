/*
 * Encodes the data matrix string given at construction into a 200×200 bitmap once, from init, and
 * hands the result to BaseSubscriber as a StateSuccess holding the bitmap or a StateError with the
 * exception message. renderDataMatrix encodes with ZXing's DataMatrixWriter, and toBitmap scales
 * each module of the resulting BitMatrix into a square block of pixels.
 */
package app.datamatrix

import android.graphics.Bitmap
import android.graphics.Color
import app.support.StateBase
import app.support.StateError
import app.support.StateSuccess
import app.user.UserUseCase
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.datamatrix.DataMatrixWriter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.terrakok.cicerone.Router

/*
    DataMatrixViewModel renders the received data matrix content into a bitmap state
 */
class DataMatrixViewModel(
    // dependencies
    router: Router,
    private val useCase: UserUseCase,
    private val dataMatrix: String

) : BaseViewModel(useCase, router), DataMatrixViewModelInput {

    init {
        // The subscription is registered through addDisposable, and onErrorReturn turns any
        // encoding exception into an error state instead of ending the stream with an error.
        addDisposable(Observable.just(dataMatrix)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .map { renderDataMatrix(it) }
            .onErrorReturn { it.toErrorResult() }
            .subscribeWith(BaseSubscriber()))}
        companion object {
            private const val IMAGE_WIDTH = 200
            private const val IMAGE_HEIGHT = 200

            private fun Throwable.toErrorResult(): StateBase = StateError(this.message)
        }

        override val input: DataMatrixViewModelInput
            get() = this

        // this method we are just creating barcode from the received content
        private fun renderDataMatrix(data: String): StateBase {
            val result = DataMatrixWriter().encode(data, BarcodeFormat.DATA_MATRIX, IMAGE_WIDTH, IMAGE_HEIGHT, null)
            return StateSuccess(result.toBitmap())
        }

        private fun BitMatrix.toBitmap(): Bitmap {
            val matrixWidth = width
            val matrixHeight = height
            // The module size is the smaller of the two integer quotients, which keeps blocks
            // square; for example, a 10×20 matrix gives 20 and 10, so 10 is used.
            var pixelWidth = IMAGE_WIDTH / matrixWidth
            val pixelHeight = IMAGE_HEIGHT / matrixHeight
            if (pixelWidth > pixelHeight) {
                pixelWidth = pixelHeight
            }
            // Pixels that no module reaches stay 0, which is fully transparent in ARGB_8888; a
            // matrix wider or taller than 200 gives a module size of 0 and draws nothing.
            val pixels = IntArray(IMAGE_WIDTH * IMAGE_HEIGHT)
            var y = 0
            while (y < matrixHeight) {
                val offset = y * IMAGE_WIDTH * pixelWidth
                for (px in 0 until pixelWidth) {
                    for (x in 0 until matrixWidth) {
                        val matrixColor =
                            if (get(x, y)) Color.BLACK else Color.WHITE
                        for (py in 0 until pixelWidth) {
                            // Fills one pixelWidth×pixelWidth block, with px moving across columns
                            // and py down rows; for a 20×20 matrix, module (3,2) starts at index
                            // 10*3 + 2*200*10 = 4030, which is row 20, column 30.
                            pixels[pixelWidth * x + offset + px + py * IMAGE_WIDTH] =
                                matrixColor
                        }
                    }
                }
                y++
            }
            val image =
                Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888)
            image.setPixels(pixels, 0, IMAGE_WIDTH, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT)
            return image
        }
}
