/*
 * Turns the team-editing options into RecyclerView rows and opens the matching team screen for the
 * event when a row is tapped. The constructor pairs each label with its segue name as a
 * ConfiguracaoOpcao entry. onBindViewHolder sets the label and a click listener that switches on
 * the segue name. The listener starts AdministradoresActivity, VendedoresActivity or
 * RecepcionistasActivity with the event id as the eid extra, and only when the event key is
 * non-empty. The data set is filled once at construction and not changed afterwards.
 */
package br.com.garlano.telas.equipe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.VendasDetalhesActivity;
import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.ConfiguracaoOpcao;
import br.com.garlano.classes.Metodo;
import br.com.garlano.model.Method;

import java.util.ArrayList;

import partik.organizador.R;

public class EquipesListaAdapter extends RecyclerView.Adapter<EquipesListaAdapter.ViewHolder>{

    private static final String TAG = "RecyclerViewAdapter";
    ArrayList<String>   listaSegues;
    String eventId,eventKey,eventToken;

    /**
     * Filled once by preencherDataSet from the constructor; its size is the row count.
     */
    ArrayList<ConfiguracaoOpcao> dataSet    =   new ArrayList<ConfiguracaoOpcao>();
    // Conexao
    ProgressDialog progressDialog;
    Method method;
    Metodo metodo;
    Conexao conexao;
    int position=0;
    String urlShare="";

    //    Contexto
    private Context mContext;
    private Activity mActivity;
    private FragmentManager fragmentManager;
    private Integer contentFragment;

    /**
     * nomeList and segueList need the same length and order, since the data set pairs them by
     * index.
     */
    public EquipesListaAdapter(
            Context contextPrincipal,
            Activity activity,
            FragmentManager fragmentManagerPrincipal,
            Integer contentFragmentPrincipal,
            ArrayList<String> nomeList,
            ArrayList<String> segueList,
            String key,
            String token,
            String eid
    ) {
        this.mContext = contextPrincipal;
        this.mActivity = activity;
        this.fragmentManager = fragmentManagerPrincipal;
        this.contentFragment = contentFragmentPrincipal;
        this.eventId  =   eid;
        this.eventKey =   key;
        this.eventToken  =   token;
        this.method   =   new Method();
        this.metodo   =   new Metodo(contextPrincipal);
        this.conexao  =   new Conexao(contextPrincipal,"","");
        this.listaSegues    =   segueList;

        progressDialog  =   new ProgressDialog(mActivity);

        preencherDataSet(nomeList,segueList);
    }

    /**
     * Each entry gets its index as id; for example, index 2 gives id "2" with the third label and
     * segue. If segueList is shorter, the get throws and the exception is logged, but the entries
     * built so far remain. Three labels with two segues therefore yield two rows, and empty lists
     * yield none.
     */
    public void preencherDataSet(ArrayList<String> nomeList,ArrayList<String> segueList) {
        try {
            int index =   0;
            while (index < nomeList.size()) {
                ConfiguracaoOpcao obj   =   new ConfiguracaoOpcao(String.valueOf(index));
                obj.setNome(nomeList.get(index));
                obj.setSegue(segueList.get(index));

                this.dataSet.add(obj);
                index++;
            }
        } catch (Exception error) {
            Log.e("Erro",error.getMessage());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without attaching it to the parent, because RecyclerView attaches
        // it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editar_equipes_celula, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // The entry is captured by the listener, so a tap acts on the entry bound at this
            // position.
            final ConfiguracaoOpcao objeto = dataSet.get(position);
            holder.nome.setText(objeto.getNome());
            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dataSet.get(holder.getAdapterPosition());
                        // Matching is by exact string, so an unknown segue falls through every
                        // case and the tap does nothing. A null eventKey or segue throws, and the
                        // outer catch only logs it.
                        switch (objeto.getSegue()) {
                            case "segueEditarAdministradores":
                                if (!eventKey.isEmpty() && !eventKey.equals("")) {
                                    try {
                                        // The Intent is built from the activity but started
                                        // through the context given to the constructor; only the
                                        // event id is passed on.
                                        Intent intent = new Intent(mActivity, AdministradoresActivity.class);
                                        intent.putExtra("eid",eventId);
                                        mContext.startActivity(intent);
                                    } catch (Exception error) {
                                        Log.e("Erro",error.getMessage());
                                    }
                                }
                                break;
                            case "segueEditarVendedores":
                                if (!eventKey.isEmpty() && !eventKey.equals("")) {
                                    try {
                                        Intent intent = new Intent(mActivity, VendedoresActivity.class);
                                        intent.putExtra("eid",eventId);
                                        mContext.startActivity(intent);
                                    } catch (Exception error) {
                                        Log.e("Erro",error.getMessage());
                                    }
                                }
                                break;
                            case "segueEditarRecepcionistas":
                                if (!eventKey.isEmpty() && !eventKey.equals("")) {
                                    try {
                                        Intent intent = new Intent(mActivity, RecepcionistasActivity.class);
                                        intent.putExtra("eid",eventId);
                                        mContext.startActivity(intent);
                                    } catch (Exception error) {
                                        Log.e("Erro",error.getMessage());
                                    }
                                }
                                break;
                        }
                    } catch (Exception error) {
                        Log.e("erro",error.getMessage());
                    }
                }
            });
        } catch (Exception error) {
            Log.e("error",error.getMessage());
        }
    }

    /**
     * Looks up the row container and label in the inflated cell. If a lookup fails, the error is
     * logged and the field stays null, which then makes binding fail into its own catch.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout linha;
        TextView nome;

        public ViewHolder(View itemView) {
            super(itemView);

            try {
//                componentes
                linha       =   (ConstraintLayout)itemView.findViewById(R.id.editarEquipeOpcaoLinhaId);
                nome        =   (TextView)itemView.findViewById(R.id.editarEquipeOpcaoNomeId);
            } catch (Exception error) {
                Log.e("error",error.getMessage());
            }
        }
    }

    /**
     * Opens VendasDetalhesActivity for the same event id, starting it from the activity rather
     * than the stored context.
     */
    public void detalhesVendas() {
        try {
            Intent intent   =   new Intent(mActivity, VendasDetalhesActivity.class);
            intent.putExtra("eid",eventId);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e("erro",e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
