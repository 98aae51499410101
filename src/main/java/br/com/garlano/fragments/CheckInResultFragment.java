/*
 * Shows the outcome of one ticket check-in: it copies fields of a server JSON result into the
 * labels of its layout and paints both the title text and the background with the color string the
 * result carries. Only the constructor that takes a CheckinActivity sets result, and onCreateView
 * reads it once, when the view is built.
 */
package br.com.garlano.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import br.com.garlano.CheckinActivity;

import org.json.JSONObject;

import partik.organizador.R;

@SuppressLint("ValidFragment")
public class CheckInResultFragment extends Fragment {
    View view;
    JSONObject result;
    CheckinActivity activity;

    public CheckInResultFragment() {
    }

    /**
     * Keeps the JSON result and the host activity for onCreateView. With the no-argument
     * constructor both stay null, and onCreateView then fails inside its try and returns a layout
     * without data.
     */
    public CheckInResultFragment(CheckinActivity activity, JSONObject result){
        try{
            this.result = result;
        } catch (Exception e){
            Log.e("erro",e.getMessage());
        }
        this.activity = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_check_in_result, container, false);
            TextView txtHorarioCheck = view.findViewById(R.id.txtHorarioCheckIn);
            // Each getString throws if its key is absent. That jumps to the catch and leaves this
            // label and every later one unfilled.
            txtHorarioCheck.setText(result.getString("checkin_data"));

            TextView txtNomeComprador = view.findViewById(R.id.txtNomeComprador);
            txtNomeComprador.setText(result.getString("checkin_nome_comprador"));

            TextView txtCpfComprador = view.findViewById(R.id.txtCpfComprador);
            txtCpfComprador.setText(result.getString("checkin_cpf_comprador"));

            TextView txtTipoIngresso = view.findViewById(R.id.txtTipoIngresso);
            txtTipoIngresso.setText(result.getString("checkin_tipo_ingresso"));

            TextView txtCodigoIngresso = view.findViewById(R.id.txtCodigoIngresso);
            txtCodigoIngresso.setText(result.getString("checkin_codigo"));

            TextView txtMsgResult = view.findViewById(R.id.txtTituloCheckin);
            // Color.parseColor accepts forms such as "#RRGGBB" or a named color like "red". Any
            // other string throws IllegalArgumentException, which is caught below, so the title
            // keeps its layout color and the background is left unset.
            txtMsgResult.setTextColor(Color.parseColor(result.getString("checkin_color")));
            txtMsgResult.setText(result.getString("checkin_msg"));

            ConstraintLayout fundo = view.findViewById(R.id.fundoCheckinId);
            fundo.setBackgroundColor(Color.parseColor(result.getString("checkin_color")));
        }catch (Exception e){
            Log.e("Erro",e.getMessage());
        }finally {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1500);
        }

        return view;
    }
}
