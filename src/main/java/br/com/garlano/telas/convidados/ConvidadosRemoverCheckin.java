package br.com.garlano.telas.convidados;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import br.com.garlano.classes.Lista;

/**
 * Removes a guest's check-in once the "REMOVER CHECK-IN?" dialog is confirmed: the same request as
 * ConvidadosMakeCheckin (the guest's state "1" makes the server remove it), closing the dialog first.
 */
public class ConvidadosRemoverCheckin extends ConvidadosMakeCheckin {

    DialogInterface dialog;

    public ConvidadosRemoverCheckin(Lista object, DialogInterface dialog, Context context, ConvidadosActivity activity, ConvidadosAdapter adapter, String id, String eventId, String checkin, FragmentManager fragmentManager) {
        super(object, context, activity, adapter, id, eventId, checkin, fragmentManager);
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        dialog.cancel();
        super.onPreExecute();
    }
}
