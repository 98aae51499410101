package br.com.garlano.telas.meupdv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws one fixed red label with a 30 px text size.
 */
public class MyCustomView extends View {
    private Paint paint;

    public MyCustomView(Context context) {
        super(context);
        paint = new Paint();
        paint.setColor(Color.RED); // Defina a cor desejada
        paint.setTextSize(30); // Defina o tamanho do texto
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Desenhe o texto no Canvas
        float x = 50; // x posição horizontal do texto
        // drawText treats y as the baseline, so most of the glyphs sit above y=50.
        float y = 50; // Posição vertical do texto

        canvas.drawText("Texto Personalizado", x, y, paint);
    }
}
