"""Replacement functions of the event screens under telas/: the team (administrators, sellers,
receptionists), promo codes, payout data, e-mail campaigns, reports, the sales and check-in panels,
sales per day and per hour, and the guest list with its check-in. Totals are computed from the
tables vendas (active sales) and participantes (one row per sold ticket)."""
from datetime import datetime

from server import handler

EQUIPE = {"Administrador": "administrador", "Vendedor": "vendedor", "Recepcionista": "recepcionista"}
LISTAS = {"administrador": "administradores", "vendedor": "vendedores", "recepcionista": "recepcionistas"}


def contexto(db, p, campo="eid"):
    """(user, event, None), or an error answer when the user key or the event is unknown."""
    u, e = db.user(p), db.event(p, campo)
    if u is None:
        return u, e, {"erro": True, "msg": "Usuário não identificado"}
    if e is None:
        return u, e, {"erro": True, "msg": "Evento não encontrado"}
    return u, e, None


def real(valor):
    """1234.5 -> 'R$ 1.234,50'."""
    return "R$ " + "{:,.2f}".format(valor).replace(",", "_").replace(".", ",").replace("_", ".")


def quando(texto):
    """A sale's date and time as a datetime (dd/mm/yyyy hh:mm[:ss] or yyyy-mm-dd hh:mm[:ss])."""
    for fmt in ("%Y-%m-%d %H:%M:%S", "%Y-%m-%d %H:%M", "%d/%m/%Y %H:%M:%S", "%d/%m/%Y %H:%M", "%Y-%m-%d", "%d/%m/%Y"):
        try:
            return datetime.strptime(texto or "", fmt)
        except ValueError:
            pass
    return None


def vendas(db, e):
    """The event's active, paid sales, each with its active tickets: [(venda, [participantes])]."""
    rows = [v for v in db.t.get("vendas", []) if v["evento"] == e["id"] and v.get("ativo", "1") == "1" and v.get("paga", "1") == "1"]
    return [(v, [t for t in db.t.get("participantes", []) if t["venda"] == v["id"] and t.get("ativo", "1") == "1"]) for v in rows]


def cabecalho(p, e):
    base = p.get("_base", "") + "/img/"
    return {"show_nome": e["nome"], "show_imagem": base + e.get("img", ""), "show_atracoes": e.get("atracoes"),
            "show_local": e.get("local"), "show_data": e.get("data"), "show_url": e.get("url")}


def agora():
    return datetime.now().strftime("%d/%m/%Y %H:%M")


# ---- team -----------------------------------------------------------------------------------

def equipe(db, e, papel):
    ids = [r["usuario"] for r in db.t.get("equipe", []) if r["evento"] == e["id"] and r["papel"] == papel]
    return [{"id": u["id"], "nome": u["nome"], "email": u["email"]} for u in db.t["usuarios"] if u["id"] in ids]


def registrar_equipe(cargo, papel):
    lista = LISTAS[papel]

    @handler("show", "listar" + lista.capitalize())
    def listar(db, p):
        u, e, erro = contexto(db, p)
        return dict(erro or {"erro": False, "msg": ""}, **{lista: equipe(db, e, papel) if e else []})

    @handler("show", "inserir" + cargo)
    def inserir(db, p):
        u, e, erro = contexto(db, p)
        if erro is None:
            email = p.get("email", "").strip().lower()
            novo = next((x for x in db.t["usuarios"] if email and x["email"].lower() == email), None)
            if novo is None:
                erro = {"erro": True, "msg": "Nenhum usuário cadastrado com o e-mail " + email}
            elif any(r["evento"] == e["id"] and r["usuario"] == novo["id"] and r["papel"] == papel for r in db.t["equipe"]):
                erro = {"erro": True, "msg": novo["nome"] + " já é " + cargo.lower() + " deste evento"}
            else:
                db.t["equipe"].append({"evento": e["id"], "usuario": novo["id"], "papel": papel})
        return dict(erro or {"erro": False, "msg": cargo + " inserido"}, **{lista: equipe(db, e, papel) if e else []})

    @handler("show", "excluir" + cargo)
    def excluir(db, p):
        u, e, erro = contexto(db, p)
        if erro:
            return erro
        antes = len(db.t["equipe"])
        db.t["equipe"] = [r for r in db.t["equipe"]
                          if not (r["evento"] == e["id"] and r["usuario"] == p.get("id") and r["papel"] == papel)]
        if len(db.t["equipe"]) == antes:
            return {"erro": True, "msg": cargo + " não encontrado"}
        return {"erro": False, "msg": cargo + " removido"}


for _cargo, _papel in EQUIPE.items():
    registrar_equipe(_cargo, _papel)


# ---- promo codes ----------------------------------------------------------------------------

def link_codigo(db, c):
    e = next((x for x in db.t["eventos"] if x["id"] == c["evento"]), {})
    return "%s?codigo=%s" % (e.get("url", ""), c["nome"])


@handler("codigo", "listarcodigospromocional")
def listar_codigos(db, p):
    u, e, erro = contexto(db, p)
    codigos = [{"id": c["id"], "nome": c["nome"], "ativo": c["ativo"]} for c in db.t.get("codigos", []) if e and c["evento"] == e["id"]]
    return dict(erro or {"erro": False, "msg": ""}, codigos=codigos)


@handler("codigo", "getCodigo")
def get_codigo(db, p):
    """A code by cid; without cid, the blank form of a new code (active)."""
    vazio = {"id": None, "nome": None, "percentual": None, "ativo": "1", "link": None}
    if db.user(p) is None:
        return dict(vazio, erro=True, msg="Usuário não identificado")
    if not p.get("cid"):
        return dict(vazio, erro=False, msg="")
    c = next((c for c in db.t.get("codigos", []) if c["id"] == p["cid"]), None)
    if c is None:
        return dict(vazio, erro=True, msg="Código promocional não encontrado")
    return {"erro": False, "msg": "", "id": c["id"], "nome": c["nome"], "percentual": c["percentual"],
            "ativo": c["ativo"], "link": link_codigo(db, c)}


@handler("codigo", "salvarcodigo")
def salvar_codigo(db, p):
    u, e, erro = contexto(db, p)
    if erro:
        return erro
    nome = p.get("nome", "").strip()
    try:
        percentual = float(p.get("percentual", "").replace(",", "."))
    except ValueError:
        percentual = -1
    if not nome:
        return {"erro": True, "msg": "Informe o nome do código"}
    if not 0 < percentual <= 100:
        return {"erro": True, "msg": "Informe um percentual entre 0 e 100"}
    codigos = db.t.setdefault("codigos", [])
    if any(c["evento"] == e["id"] and c["nome"].lower() == nome.lower() and c["id"] != p.get("cid") for c in codigos):
        return {"erro": True, "msg": "Já existe o código " + nome}
    c = next((c for c in codigos if c["id"] == p.get("cid") and c["evento"] == e["id"]), None)
    if c is None:
        if p.get("cid"):
            return {"erro": True, "msg": "Código promocional não encontrado"}
        c = {"id": db.next_id("codigos"), "evento": e["id"]}
        codigos.append(c)
    c.update(nome=nome, percentual=p["percentual"], ativo="1" if p.get("ativo") == "1" else "0")
    return {"erro": False, "msg": "Código salvo"}


# ---- payout data ----------------------------------------------------------------------------

def financeiro(db, e):
    rows = db.t.setdefault("financeiro", [])
    f = next((f for f in rows if f["evento"] == e["id"]), None)
    if f is None:
        f = {"evento": e["id"], "codigo": None, "titular": None, "cpf": None, "banco": None, "block": "false"}
        rows.append(f)
    return f


@handler("financeiro", "getDadosFinanceiro")
def get_financeiro(db, p):
    u, e, erro = contexto(db, p, "key")
    if erro:
        return dict(erro, key=None)
    f = financeiro(db, e)
    return {"erro": False, "msg": "", "key": e["key"], "block": f["block"] == "true", "cadastro": u["nome"],
            "loginusua": u["login"], "codigo": f["codigo"], "titular": f["titular"], "cpf": f["cpf"], "banco": f["banco"]}


@handler("financeiro", "salvarDadosFinanceiro")
def salvar_financeiro(db, p):
    u, e, erro = contexto(db, p, "key")
    if erro:
        return erro
    f = financeiro(db, e)
    if f["block"] == "true":
        return {"erro": True, "msg": "Os dados financeiros deste evento estão bloqueados"}
    f.update({k: p.get(k) or None for k in ("codigo", "titular", "cpf", "banco")})
    return {"erro": False, "msg": "Dados salvos"}


# ---- e-mail campaigns and reports -----------------------------------------------------------

@handler("mailing", "listarCampanhas")
def listar_campanhas(db, p):
    """The event's campaigns in the event list's row shape, with the user's roles on the event."""
    u, e, erro = contexto(db, p)
    if erro:
        return erro
    papeis = {r["papel"] for r in db.t.get("equipe", []) if r["evento"] == e["id"] and r["usuario"] == u["id"]}
    flags = {k: "1" if v in papeis else "0" for k, v in (("adm", "administrador"), ("rec", "recepcionista"), ("ven", "vendedor"))}
    show = [dict(flags, id=c["id"], key=c["key"], tok="", nom=c["nome"], dat=c["data"], atr=c.get("assunto", ""),
                 lol=e.get("local", ""), img=c.get("img") or e.get("img", ""), url=c.get("url") or e.get("url", ""))
            for c in db.t.get("campanhas", []) if c["evento"] == e["id"]]
    return {"erro": False, "show": show, "url_base": p.get("_base", "") + "/img/"}


@handler("show", "getRelatorios")
def get_relatorios(db, p):
    u, e, erro = contexto(db, p)
    rel = [{"nome": r["nome"], "url": r["url"]} for r in db.t.get("relatorios", []) if e and r["evento"] == e["id"]]
    return dict(erro or {"erro": False, "msg": ""}, relatorios=rel)


# ---- sales and check-in panels --------------------------------------------------------------

@handler("show", "painelVendas")
def painel_vendas(db, p):
    """Tickets sold and sales value, online and at the point of sale. The amount to receive is the
    online value, which the service collected for the organizer."""
    u, e, erro = contexto(db, p)
    if erro:
        return erro
    qtd, valor = {"online": 0, "pdv": 0}, {"online": 0.0, "pdv": 0.0}
    for v, tickets in vendas(db, e):
        canal = "pdv" if v.get("canal") == "pdv" else "online"
        qtd[canal] += len(tickets)
        valor[canal] += float(v.get("total") or 0)
    return dict(cabecalho(p, e), erro=False, hora_atualizacao=agora(),
                vendidos_total=str(qtd["online"] + qtd["pdv"]), vendidos_online=str(qtd["online"]), vendidos_pdv=str(qtd["pdv"]),
                vendidos_online_valor=real(valor["online"]), vendidos_pdv_valor=real(valor["pdv"]),
                vendidos_total_valor=real(valor["online"] + valor["pdv"]), vendidos_total_valor_receber=real(valor["online"]))


def por_periodo(db, e, chave, filtro=lambda d: True):
    grupos = {}
    for v, tickets in vendas(db, e):
        d = quando(v.get("data"))
        if d is None or not filtro(d):
            continue
        g = grupos.setdefault(chave(d), [0, 0.0])
        g[0] += len(tickets)
        g[1] += float(v.get("total") or 0)
    return sorted(grupos.items())


@handler("show", "listarVendasPorDia")
def vendas_por_dia(db, p):
    """One row a day: id yyyy-mm-dd (sent back as dat), the date, tickets and value."""
    u, e, erro = contexto(db, p)
    if erro:
        return dict(erro, vendas=[])
    linhas = por_periodo(db, e, lambda d: d.strftime("%Y-%m-%d"))
    return {"erro": False, "msg": "", "vendas": [
        {"id": k, "data": datetime.strptime(k, "%Y-%m-%d").strftime("%d/%m/%Y"), "quantidade": str(q), "valor": real(v)}
        for k, (q, v) in linhas]}


@handler("show", "listarVendasPorHora")
def vendas_por_hora(db, p):
    """One row an hour of the day dat (yyyy-mm-dd)."""
    u, e, erro = contexto(db, p)
    if erro:
        return dict(erro, vendas=[])
    linhas = por_periodo(db, e, lambda d: d.hour, lambda d: d.strftime("%Y-%m-%d") == p.get("dat"))
    return {"erro": False, "msg": "", "vendas": [
        {"id": str(h), "data": "%02d:00 - %02d:59" % (h, h), "qtd": str(q), "valor": real(v)} for h, (q, v) in linhas]}


@handler("checkin", "painelCheckin")
def painel_checkin(db, p):
    """Checked-in and pending tickets of the event's active sales, with their shares."""
    u, e, erro = contexto(db, p)
    if erro:
        return erro
    tickets = [t for _, ts in vendas(db, e) for t in ts]
    feitos = sum(1 for t in tickets if str(t.get("checkin")) == "1")
    pendentes = len(tickets) - feitos

    def pct(n):
        return "%d%%" % round(100.0 * n / len(tickets)) if tickets else "0%"
    return dict(cabecalho(p, e), erro=False, checkin_hora_atualizacao=agora(),
                checkin_confirmados_qtd=str(feitos), checkin_confirmados_percent=pct(feitos),
                checkin_pendentes_qtd=str(pendentes), checkin_pendentes_percent=pct(pendentes))


# ---- guest list -----------------------------------------------------------------------------

def linha_convidado(c):
    feito = c.get("checkin") == "1"
    return {"id": c["id"], "nome": c["nome"], "data": c.get("checkin_data") or "", "conf": "1" if feito else "0",
            "cor": "#FFFFFF" if feito else "#212121", "cor_back": "#2E7D32" if feito else "#FFFFFF"}


@handler("lista", "exibirListaDesconto")
def exibir_lista(db, p):
    """The event's guests by name: opt 0 all, 1 checked in, 2 pending."""
    u, e, erro = contexto(db, p)
    if erro:
        return dict(erro, lista=[])
    opt = p.get("opt", "0")
    rows = [linha_convidado(c) for c in db.t.get("convidados", []) if c["evento"] == e["id"]]
    rows = [r for r in rows if opt == "0" or (r["conf"] == "1") == (opt == "1")]
    return {"erro": False, "lista": sorted(rows, key=lambda r: r["nome"].lower())}


@handler("lista", "checkinListaDesconto")
def checkin_lista(db, p):
    """checkin is the guest's state as the app shows it: "1" removes the check-in, else makes it."""
    u, e, erro = contexto(db, p)
    c = next((c for c in db.t.get("convidados", []) if e and c["evento"] == e["id"] and c["id"] == p.get("id")), None)
    if erro or c is None:
        return {"checkin_erro": "1", "checkin_msg": erro["msg"] if erro else "Convidado não encontrado",
                "checkin_data": "", "checkin_nome": ""}
    remover = p.get("checkin") == "1"
    if remover != (c.get("checkin") == "1"):
        msg = "Check-in já realizado" if c.get("checkin") == "1" else "Check-in não realizado"
        return {"checkin_erro": "1", "checkin_msg": msg, "checkin_data": c.get("checkin_data") or "", "checkin_nome": c["nome"]}
    c["checkin"], c["checkin_data"] = ("0", "") if remover else ("1", agora())
    r = linha_convidado(c)
    return {"checkin_erro": "0", "checkin_msg": "Check-in removido" if remover else "Check-in realizado",
            "checkin_data": r["data"], "checkin_nome": c["nome"], "checkin_conf": r["conf"],
            "checkin_cor": r["cor"], "checkin_corback": r["cor_back"]}
