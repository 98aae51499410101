/*
 * Turns the server's ticket list into rows. The constructor parses the JSON string into Ingresso
 * objects from the "participantes" array before the RecyclerView asks for a count. Each bound row
 * shows the holder's name, blue when "ativo" is "1" and red otherwise. Tapping a row records the
 * ticket through Metodo and starts MeuPdvEditarIngressoActivity, passing the ticket's fields as
 * extras under the keys that activity reads. The list is fixed after construction, and
 * MeuPdvListarIngressosActivity builds a new adapter for each load.
 */
package br.com.garlano.telas.meupdv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.classes.Ingresso;
import br.com.garlano.classes.Metodo;
import br.com.garlano.model.Method;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import partik.organizador.R;

public class MeuPdvListarIngressosAdapter extends RecyclerView.Adapter<MeuPdvListarIngressosAdapter.ViewHolder>{


    //Variaveis globais:
    private static final String TAG = "RecyclerViewAdapter";
    private Context mContext;
    /**
     * Filled only by preencherDataSet, and each call appends, so a second call with the same JSON
     * would duplicate every row.
     */
    private ArrayList<Ingresso> mDataSet = new ArrayList<>();
    int position = 0;
    /**
     * Used to start the edit activity, so the new screen opens from the list's activity, not from
     * a plain context.
     */
    private Activity mActivity;
    private RecyclerView recyclerView;
    ProgressDialog progressDialog;
    Method method;
    Metodo metodo;


    String vendaId;


    //Construtor
    public MeuPdvListarIngressosAdapter(Context context, Activity activity, String json, RecyclerView rv, String vid) {
        this.mContext = context;
        this.mActivity = activity;
        this.recyclerView = rv;
        this.vendaId = vid;

        method = new Method();
        metodo = new Metodo(mActivity);


        progressDialog = new ProgressDialog(mActivity);
        // Parsing runs in the constructor, so getItemCount is correct from the first layout pass.
        preencherDataSet(json);


    }//final do construtor







    // description: preenche a lista de ingressos a partir do json
    public void preencherDataSet(String json){

        // Expects {"participantes":[...]} where every element has all eight keys read below;
        // getString throws on a missing key and ends the loop there. For example, if the third
        // element lacks "cpf", the first two rows are kept and the error is logged.
        try{






            JSONObject obj = new JSONObject(json);


            JSONArray data = obj.getJSONArray("participantes");


            for(int i = 0; i < data.length(); i++){

                //Data JSONObject
                JSONObject jsonObject = data.getJSONObject(i);



                // getString also coerces non-string values, so a numeric id 5 is stored as "5".
                Ingresso ingresso = new Ingresso(jsonObject.getString("id"));
                ingresso.setNome(jsonObject.getString("nome"));
                ingresso.setCpf(jsonObject.getString("cpf"));
                ingresso.setEmail(jsonObject.getString("email"));
                ingresso.setCelular(jsonObject.getString("celular"));
                ingresso.setAtivo(jsonObject.getString("ativo"));
                ingresso.setCheckin(jsonObject.getString("checkin"));
                ingresso.setCheckinData(jsonObject.getString("checkin_data"));


                mDataSet.add(ingresso);

            } //end for data participants event array



        }catch(Exception e){
            Log.e("Erro",e.getMessage());
        }

    } //fim do preencherDataSet




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.celula_editar_evento_listar_lotes_ingressos, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try{

            Ingresso ingresso = mDataSet.get(position);

            holder.nome.setText(ingresso.getNome());


            // Same rule as the active switch on the edit screen: only the exact string "1" counts
            // as active.
            if(ingresso.getAtivo().equals("1")){
                holder.nome.setTextColor(Color.BLUE);
            }else{
                holder.nome.setTextColor(Color.RED);
            }


            // Listener na linha do ingresso
            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        //Pegar dados do ingresso
                        Ingresso ingresso = mDataSet.get(holder.getAdapterPosition());


                        //Definir ingresso selecionado
                        metodo.setIngressoSelecionado(ingresso.getNome(), ingresso.getValor(), ingresso.getId());


                        //////////////////////////////////////////////////////////
                        //Método para abrir a próxima activity
                        /////////////////////////////////////////////////////////
                        try {
                            // These extra keys match the ones MeuPdvEditarIngressoActivity reads
                            // in onCreate, so a key renamed on one side must change on the other.
                            Intent intent = new Intent(mActivity, MeuPdvEditarIngressoActivity.class);

                            //Passar dados do ingresso
                            intent.putExtra("id", ingresso.getId());
                            intent.putExtra("nome", ingresso.getNome());
                            intent.putExtra("cpf", ingresso.getCpf());
                            intent.putExtra("email", ingresso.getEmail());
                            intent.putExtra("celular", ingresso.getCelular());
                            intent.putExtra("ativo", ingresso.getAtivo());
                            intent.putExtra("checkin", ingresso.getCheckin());
                            intent.putExtra("checkin_data", ingresso.getCheckinData());



                            //Abrir a activity
                            mActivity.startActivity(intent);


                        } catch (Exception e) {
                            Log.e("erro", e.getMessage());
                        }




                    }catch(Exception e){
                        Log.e("erro",e.getMessage());
                    }



                }
            });







        }catch (Exception e){
            Log.e("error",e.getMessage());
        }



    }





    @Override
    public int getItemCount() {
        // The count is the number of participants parsed in the constructor; it is zero if parsing
        // failed on the first element.
        return mDataSet.size();
    }



















    /**
     * Holds the row's clickable container and name TextView, looked up once when the row is
     * inflated so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView nome;

        //Montar layout de uma célula
        ConstraintLayout linha;

        //Construtor
        public ViewHolder(View itemView) {
            super(itemView);

            try {

                linha =  itemView.findViewById(R.id.meuPdvSimplesIngressoLinha);
                nome =  itemView.findViewById(R.id.meuPdvSimplesIngressoNome);


            } catch(Exception e) {
                Log.e("error",e.getMessage());
            }


        }

    }
}
