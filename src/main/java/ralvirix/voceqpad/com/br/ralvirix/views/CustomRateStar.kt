/*
 * Draws five stars across the view's width and turns a tap into a rating. onMeasure asks for a row
 * 48 dp high and five cells wide. onDraw splits the actual width into five equal cells, rebuilds
 * the one shared Path for each star and paints it filled or outlined by comparing its index with
 * nota. onTouchEvent maps the x of a finger lift to a cell and sets nota, whose setter clamps and
 * redraws; it then tells listener and performs the click.
 */
package ralvirix.voceqpad.com.br.ralvirix.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import ralvirix.voceqpad.com.br.ralvirix.R

/**
 * A row of five stars. Tapping a star reports its number (1 to 5) to listener; nota is how many
 * are drawn filled.
 */
class CustomRateStar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface StarListener {
        fun clickStar(index: Int)
    }

    var listener: StarListener? = null

    var nota: Int = 0
        set(value) {
            // Values outside 0..5 are clamped, so nota = 7 draws five filled stars and -1 draws
            // none.
            field = value.coerceIn(0, TOTAL)
            invalidate()
        }

    private val cheia = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.accentColor)
    }
    private val vazia = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = ContextCompat.getColor(context, R.color.cinzaEscuro)
    }
    private val estrela = Path()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each star gets 48 dp. At density 2 that is 96 px, so the wanted size is 480 by 96 px
        // unless the parent's spec limits it.
        val altura = (48 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            resolveSize((altura * TOTAL), widthMeasureSpec),
            resolveSize(altura, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val celula = width.toFloat() / TOTAL
        // The outer radius is 40% of the smaller of cell width and view height, so the stars keep
        // a gap in both wide and tall layouts.
        val raio = min(celula, height.toFloat()) * 0.4f
        for (i in 0 until TOTAL) {
            montarEstrela(celula * i + celula / 2, height / 2f, raio)
            canvas.drawPath(estrela, if (i < nota) cheia else vazia)
        }
    }

    private fun montarEstrela(cx: Float, cy: Float, raio: Float) {
        estrela.reset()
        for (p in 0 until 10) {
            // The ten points alternate between the outer radius (even p) and 45% of it (odd p), 36
            // degrees apart, starting straight up at -90 degrees: p = 0 is the top tip and p = 1
            // is an inner corner at -54 degrees.
            val r = if (p % 2 == 0) raio else raio * 0.45f
            val angulo = Math.PI / 5 * p - Math.PI / 2
            val x = cx + (r * cos(angulo)).toFloat()
            val y = cy + (r * sin(angulo)).toFloat()
            if (p == 0) estrela.moveTo(x, y) else estrela.lineTo(x, y)
        }
        estrela.close()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        if (event.action == MotionEvent.ACTION_UP) {
            // A lift at x = 250 in a 500 px view falls in cell 2 (250 / 100), giving a rating of
            // 3. A lift at x = -50 still gives 1, because toInt truncates -0.5 to 0, and one past
            // the right edge is clamped to 5 by the setter.
            nota = (event.x / (width.toFloat() / TOTAL)).toInt() + 1
            listener?.clickStar(nota)
            performClick()
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view, so ACTION_UP arrives.
        return true
    }

    companion object {
        private const val TOTAL = 5
    }
}
