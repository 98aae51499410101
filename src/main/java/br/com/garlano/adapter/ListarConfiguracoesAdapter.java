/*
 * Drives a menu of actions for one event. The constructor pairs each label with its segue code in
 * a ConfiguracaoOpcao row. Rows with a blank segue use the title layout, and the others use the
 * option layout. Tapping a row switches on its segue string and starts the matching screen,
 * passing the event id and/or key as extras, but only when the event key is non-empty. The host
 * can also call helper methods to open sales details, open a PDF sales report URL in the browser,
 * or fetch a share URL from the server and offer it through the system share chooser.
 */
package br.com.garlano.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.garlano.CheckinActivity;
import br.com.garlano.ParticipantesActivity;
import br.com.garlano.VendasDetalhesActivity;
import br.com.garlano.activity.editarevento.EditarEventoIngressosActivity;
import br.com.garlano.activity.editarevento.EventEditContentActivity;
import br.com.garlano.classes.Conexao;
import br.com.garlano.classes.ConfiguracaoOpcao;
import br.com.garlano.classes.Metodo;
import br.com.garlano.model.Method;
import br.com.garlano.telas.codigopromocional.CodigosPromocionaisActivity;
import br.com.garlano.telas.convidados.ConvidadosActivity;
import br.com.garlano.telas.equipe.EquipesListaActivity;
import br.com.garlano.telas.financeiro.EventoFinanceiroActivity;
import br.com.garlano.telas.marketing.CampanhaEmailActivity;
import br.com.garlano.telas.meupdv.MeuPdvActivity;
import br.com.garlano.telas.painelcheckin.PainelCheckinActivity;
import br.com.garlano.telas.painelvendas.PainelVendasActivity;
import br.com.garlano.telas.relatorios.RelatoriosActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import partik.organizador.R;

public class ListarConfiguracoesAdapter extends RecyclerView.Adapter<ListarConfiguracoesAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";
    /**
     * Holds the rows in display order, so a row's index here equals its adapter position.
     */
    ArrayList<ConfiguracaoOpcao> dataSet = new ArrayList<>();//Lista armazenar a lista de dados que sera exibida
    int position = 0;


    private Context mContext;
    private FragmentManager fragmentManager;
    private Integer contentFragment = 0;
    private Activity mActivity;
    /**
     * Filled from the "url" field of the compartilharEvento response.
     */
    String urlShare = "";
    ProgressDialog progressDialog;
    Method method;
    Metodo metodo;
    /**
     * Built with empty module and function strings; in this file it is used only for getUrlSite in
     * relatorioPdf.
     */
    Conexao conexao;


    //Dados vem por parametro
    String eventId;
    String eventKey;
    String eventToken;
    ArrayList<String> listaSegues;


    Integer cont = -1;

    /**
     * Static and created lazily from the application context, so every instance of this adapter
     * uses one queue that is not tied to any single activity.
     */
    private static RequestQueue sharedQueue;

    /**
     * listaDeDados and segues are parallel lists: the label at index i goes with the segue at
     * index i. The progress dialog and the intents are built on the activity argument.
     */
    public ListarConfiguracoesAdapter(Context context, Activity activity, FragmentManager fragmentManager, Integer contentFragment, ArrayList<String> listaDeDados, ArrayList<String> segues, String eventkey, String eventToken, String idEvento) {

        this.mContext = context;
        this.mActivity = activity;
        this.fragmentManager = fragmentManager;
        this.contentFragment = contentFragment;
        this.eventId = idEvento;
        this.eventKey = eventkey;
        this.eventToken = eventToken;

        method = new Method();
        metodo = new Metodo(context);
        conexao = new Conexao(mContext, "", "");

        this.listaSegues = segues;

        progressDialog = new ProgressDialog(mActivity);



        preencherDataSet(listaDeDados, segues);

    }

    //Preencher Lista de Dados
    public void preencherDataSet(ArrayList<String> dados, ArrayList<String> segues){
        // Each row gets its loop index as its id, so the first label gets "0". If segues is
        // shorter, for example 5 labels and 4 segues, segues.get throws on the fifth row; the
        // catch logs it and the first 4 rows stay in dataSet.
        try {
            for (int i = 0; i < dados.size(); i++) {
                ConfiguracaoOpcao opcao = new ConfiguracaoOpcao(String.valueOf(i));
                opcao.setNome(dados.get(i));
                opcao.setSegue(segues.get(i));
                this.dataSet.add(opcao);

            }
        }catch (Exception ex){
            Log.e("Erro", ex.getMessage());
        }
    }

    //Adiciona linha no objeto recyclerView
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // Type 0 is a title row (see getItemViewType); every other type inflates the option
        // layout.
        if(viewType == 0){//Titulo
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.configuracao_opcao_celula_titulo, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.configuracao_opcao_celula, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A null, empty or whitespace-only segue such as "  " gives type 0 (title), and a code
        // such as "segueMeuPdv" gives type 1 (option).
        String segue = dataSet.get(position).getSegue();
        if(segue == null || segue.trim().isEmpty()){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            // This opcao is captured by the click listener below, so the switch uses the row that
            // was bound at this position.
            ConfiguracaoOpcao opcao = dataSet.get(position);

            holder.nome.setText(opcao.getNome());
            holder.linha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        ConfiguracaoOpcao item = dataSet.get(holder.getAdapterPosition());

                        // A null segue makes the string switch throw NullPointerException, which
                        // the catch at the end of onClick logs. A code that matches no case does
                        // nothing.
                        switch (opcao.getSegue()){
                            case "segueEditarEvento":{
                                // Navigation happens only for a non-empty eventKey; a null key
                                // throws here and is logged by the outer catch.
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        // Only the event key is sent, under "key". Like every
                                        // case, the intent is built on mActivity but started
                                        // through mContext.
                                        Intent navigationEdit = new Intent(mActivity, EventEditContentActivity.class);
                                        navigationEdit.putExtra("key", eventKey);
                                        mContext.startActivity(navigationEdit);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueMeuPdv":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        // Like most cases, this one sends only the event id, under
                                        // "eid", even though it is guarded by the event key.
                                        Intent navigation = new Intent(mActivity, MeuPdvActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueIngressosParticipantes":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        Intent navigation = new Intent(mActivity, ParticipantesActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "seguePainelVendas":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        Intent navigation = new Intent(mActivity, PainelVendasActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "seguePainelCheckin":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        Intent navigation = new Intent(mActivity, PainelCheckinActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueValidarIngressosCheckin":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        Intent navigation = new Intent(mActivity, CheckinActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueEditarEventoFinanceiro":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        // This case needs both identifiers, so it sends the id as
                                        // "eid" and the key as "key".
                                        Intent navigation = new Intent(mActivity, EventoFinanceiroActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        navigation.putExtra("key", eventKey);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueRelatorios":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        Intent navigation = new Intent(mActivity, RelatoriosActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        navigation.putExtra("key", eventKey);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueCampanhaEmail":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        Intent navigation = new Intent(mActivity, CampanhaEmailActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueListaConvidados":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        Intent navigation = new Intent(mActivity, ConvidadosActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueEditarCodigoPromocional":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        Intent navigation = new Intent(mActivity, CodigosPromocionaisActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueEditarEventoIngressos":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {

                                        // Only the key is passed here, as in the event-edit case.
                                        Intent navigation = new Intent(mActivity, EditarEventoIngressosActivity.class);
                                        navigation.putExtra("key", eventKey);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                            case "segueEditarEquipe":{
                                if(!eventKey.isEmpty()&& !eventKey.equals("")) {
                                    try {
                                        // The team screen gets both "eid" and "key".
                                        Intent navigation = new Intent(mActivity, EquipesListaActivity.class);
                                        navigation.putExtra("eid", eventId);
                                        navigation.putExtra("key", eventKey);
                                        mContext.startActivity(navigation);
                                    }catch (Exception ex){
                                        Log.e("Erro", ex.getMessage());
                                    }
                                }
                                break;
                            }
                        }


                        //Capturar dados da linha
                        ConfiguracaoOpcao linha = dataSet.get(position);
                        String id = linha.getId();
                        String nome = linha.getNome();

                    }catch (Exception ex){
                        Log.e("erro", ex.getMessage());
                    }

                }
            });

        }catch (Exception ex){
            Log.e("error", ex.getMessage());
        }
    }

    /**
     * Starts the sales details screen for this event, passing the event id as "eid". Unlike the
     * row clicks, it starts through mActivity. Any failure is logged.
     */
    public void detalhesVendas() {
        try {
            Intent navigation = new Intent(mActivity, VendasDetalhesActivity.class);
            navigation.putExtra("eid", eventId);
            mActivity.startActivity(navigation);
        }catch (Exception ex){
            Log.e("erro", ex.getMessage());
        }

    }

    public void relatorioPdf(String filtros){
        // Builds the report URL by concatenating the site base, a fixed module and function, the
        // event token and the filters. filtros is inserted as given, without encoding, so the
        // caller must pass a URL-safe string.
        String url = conexao.getUrlSite()+"m=vendas.relatorio&f=gerarrelatoriovendasshow&token="+eventToken+"&p="+filtros;

        // ACTION_VIEW with an http URL lets the system pick a browser or viewer to open the
        // report.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(browserIntent);
    }

    public void compartilharEvento() {
        // Asks the "show"/"geturl" endpoint for the public URL of the event identified by
        // eventKey.
        final Conexao conn = new Conexao(mActivity, "show", "geturl");
        conn.addParam("key", eventKey);

        // Creates the static queue on first use; later calls, including calls from other
        // instances, reuse it.
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(mActivity.getApplicationContext());
        }
        RequestQueue queue = sharedQueue;

        StringRequest postRequest = new StringRequest(Request.Method.POST, conn.getUrlConexao(), new Response.Listener<String>()

        {
            @Override
            public void onResponse(String response) {

                try {
                    // Same charset repair as elsewhere: UTF-8 bytes that were read as ISO-8859-1
                    // characters are re-encoded and decoded as UTF-8.
                    String codedString = URLEncoder.encode(response,"iso8859-1");
                    response = URLDecoder.decode(codedString, "UTF-8");
                } catch (UnsupportedEncodingException e){

                }

                try {
                    // The reply must be a JSON object with "erro", "msg" and "url" all present. If
                    // any is missing, getString throws, and the catch below shows the generic
                    // loading error.
                    JSONObject resposta = new JSONObject(response);
                    String erro = resposta.getString("erro");
                    String msg = resposta.getString("msg");
                    urlShare = resposta.getString("url");

                    // An "erro" of "false" opens the share chooser and "true" shows the server's
                    // msg; any other value does nothing.
                    if(erro.equals("false")){
                        String shareBody = urlShare.toString();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Compartilhar Evento - Partiu Balada");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        // The chooser lets the user pick any app that accepts plain-text
                        // ACTION_SEND, with the URL as the text.
                        mActivity.startActivity(Intent.createChooser(sharingIntent, ""));

                    }else if(erro.equals("true")){
                        progressDialog.dismiss();
                        method.showDialogError(mActivity, msg);
                    }


                }catch (Exception ex){

                    progressDialog.dismiss();
                    method.showDialogError(mActivity, "Erro ao carregar dados");
                }

            }
        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                method.showDialogError(mActivity, "Erro ao carregar dados");
            }
        }

        )

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the key as the form body of the POST.
                return conn.getParams();
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        }

                ;
        // Uses a 30000 ms timeout per attempt with the default retry count; a multiplier of 1.0
        // keeps every retry at 30000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        queue.add(postRequest);
    }

    @Override
    public int getItemCount() {
        // Counts every row, title rows included.
        return dataSet.size();
    }

    /**
     * Looks up the row container and the label by id in whichever layout was inflated; an id
     * missing from that layout leaves the field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView nome;
        ConstraintLayout linha;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                linha = itemView.findViewById(R.id.configuracaoOpcaoLinhaId);
                nome = itemView.findViewById(R.id.configuracaoOpcaoNomeId);
            }catch (Exception ex) {
                Log.e("error", ex.getMessage());
            }
        }
    }

}
