/*
 * Shows a short reward screen for one board-point entry chosen by the "ID" extra. The entry is
 * loaded from the local Database; if it is missing or has no descripcion, the screen closes at
 * once without touching scores. Otherwise it shows the points and message, and writes a Score to
 * the database through updateScore and then updateScoreuser. It then colours the views by medal
 * type and closes itself after DURACION_SPLASH milliseconds.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.BoardPoints;
import com.belmerex.app.amigoinvesa.models.Score;

public class SplashGamificationActivity extends Activity {
    Database database;
    ImageView ivMedalla;
    TextView tvPoints,tvWon,tvMensaje,tvMensaje_points;
    Score score;
    BoardPoints boardpoints;

    /**
     * Milliseconds the screen stays open before the delayed finish posted at the end of onCreate;
     * 3000 ms is 3 seconds.
     */
    private final int DURACION_SPLASH = 3000;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must start this activity with extras that hold "ID", because getExtras()
        // returns null when the intent carries no extras.
        int midboardpoints=getIntent().getExtras().getInt("ID");
        setContentView(R.layout.activity_gamification);

        database = new Database(this);
        database.connectDB();
        score=new Score();
        boardpoints=database.getboardpoint(midboardpoints);
        // This guard runs before any view is bound or score written, so an unknown id leaves the
        // score tables untouched; the return keeps the rest of onCreate from running after
        // finish().
        if (boardpoints == null || boardpoints.descripcion==null){
            finish();
            return;
        }
        String mmensaje=boardpoints.mensaje;
       int intindex=mmensaje.indexOf("por");
       // Only the part of the message from the first "por" onward is shown (the whole message
       // when it has none); the points appear separately in tvMensaje_points as "<puntos> puntos".
       String mauxmensaje=intindex<0?mmensaje:mmensaje.substring(intindex,mmensaje.length());

     ivMedalla = (ImageView) findViewById(R.id.Ivbadge);
     tvPoints=(TextView) findViewById(R.id.tvpoints) ;
     tvWon=(TextView) findViewById(R.id.tvwon) ;
     tvMensaje_points=(TextView) findViewById(R.id.tvMensaje_points) ;
     tvMensaje=(TextView) findViewById(R.id.tvMensaje) ;


        tvPoints.setText(String.valueOf(boardpoints.puntos));
        tvMensaje_points.setText(String.valueOf(boardpoints.puntos)+" puntos");
        tvMensaje.setText(mauxmensaje);
        // The Score row is keyed by the same id as the board-point entry it rewards.
        score.id=midboardpoints;

        // Entries 4 and 5 record their points as generated but none as approved, while every other
        // id approves them at once; for example puntos 50 with id 4 gives generados 50 and
        // aprobados 0, and with id 7 gives 50 and 50.
        if (midboardpoints==4||midboardpoints==5) {
            score.generados = boardpoints.puntos;
            score.aprobados= 0;
        }else{
            score.generados = boardpoints.puntos;
            score.aprobados = boardpoints.puntos;
        }

        // The same Score object feeds both writes, and both happen before the medal is drawn, so
        // the points are stored as soon as the screen opens.
        database.updateScore(score);
        database.updateScoreuser(score);
        int tipo_medalla=boardpoints.tipo_medalla;

        // Medal types 1, 2 and 3 pick the bronze, silver and gold leaf image and paint all four
        // text views to match; any other value leaves the layout's own image and colours.
        switch(tipo_medalla){
            case 1:
                ivMedalla.setImageResource(R.drawable.hojasbronce);
                tvWon.setTextColor(getResources().getColor(R.color.gamifitacion_bronze));
                tvMensaje_points.setTextColor(getResources().getColor(R.color.gamifitacion_bronze));
                tvMensaje.setTextColor(getResources().getColor(R.color.gamifitacion_bronze));
                tvPoints.setTextColor(getResources().getColor(R.color.gamifitacion_bronze));
                break;
            case 2:
                ivMedalla.setImageResource(R.drawable.hojasplata);
                tvWon.setTextColor(getResources().getColor(R.color.gamifitacion_silver) );
                tvMensaje_points.setTextColor(getResources().getColor(R.color.gamifitacion_silver));
                tvMensaje.setTextColor(getResources().getColor(R.color.gamifitacion_silver));
                tvPoints.setTextColor(getResources().getColor(R.color.gamifitacion_silver));
                break;
            case 3:
                ivMedalla.setImageResource(R.drawable.hojasoro);
                tvWon.setTextColor(getResources().getColor(R.color.gamifitacion_gold));
                tvMensaje_points.setTextColor(getResources().getColor(R.color.gamifitacion_gold));
                tvMensaje.setTextColor(getResources().getColor(R.color.gamifitacion_gold));
                tvPoints.setTextColor(getResources().getColor(R.color.gamifitacion_gold));
                break;
        };


        // The Handler is created on the main thread during onCreate, so finish() runs on that
        // thread once DURACION_SPLASH has passed, with no user action needed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DURACION_SPLASH);
    }
}
