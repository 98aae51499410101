"""Replacement functions of the app's core: login, password reminder, the event list, and (for an
event) its share link, sales details, ticket check-in and participant list. They work on the tables
usuarios, eventos, equipe, ingressos, vendas and participantes."""
from datetime import date, datetime

from areas.telas import agora, contexto, quando, real, vendas
from server import handler

PAPEIS = {"adm": "administrador", "rec": "recepcionista", "ven": "vendedor"}


def dia(texto):
    """An event date (dd/mm/yyyy, or yyyy-mm-dd) as a date; None when it can't be read."""
    for fmt in ("%d/%m/%Y", "%Y-%m-%d"):
        try:
            return datetime.strptime(texto or "", fmt).date()
        except ValueError:
            pass
    return None


@handler("login", "login")
def login(db, p):
    u = next((u for u in db.t["usuarios"] if p.get("l") and u["login"] == p.get("l")), None)
    if u is None or not p.get("s") or u["senha"] != p.get("s"):
        return {"erro": True, "msg": "Login ou senha inválidos"}
    return {"erro": False, "msg": "", "key": u["key"], "nome": u["nome"], "email": u["email"]}


@handler("login", "rememberPassword")
def remember_password(db, p):
    u = next((u for u in db.t["usuarios"] if p.get("l") and u["login"] == p.get("l")), None)
    if u is None:
        return {"erro": True, "msg": "Login não encontrado"}
    return {"erro": False, "email": u["email"]}


@handler("shows", "listarShows")
def listar_shows(db, p):
    """The user's events (those where the team table gives them a role), upcoming ones when
    novos=true, past ones otherwise, soonest first."""
    u = db.user(p)
    novos = p.get("novos") == "true"
    hoje = date.today()
    lista = []
    for e in db.t["eventos"]:
        papeis = {r["papel"] for r in db.t.get("equipe", []) if u and r["evento"] == e["id"] and r["usuario"] == u["id"]}
        d = dia(e.get("data"))
        if not papeis or (d is None or d >= hoje) != novos:
            continue
        row = {"id": e["id"], "key": e["key"], "tok": e.get("tok", ""), "nom": e["nome"], "dat": e.get("data", ""),
               "atr": e.get("atracoes", ""), "lol": e.get("local", ""), "img": e.get("img", ""), "url": e.get("url", "")}
        row.update({k: "1" if v in papeis else "0" for k, v in PAPEIS.items()})
        lista.append((d or date.max, row))
    lista.sort(key=lambda x: x[0], reverse=not novos)
    return {"erro": False, "show": [r for _, r in lista], "url_base": p["_base"] + "/img/"}


# ---- event share link, sales details ----------------------------------------------------------

@handler("show", "geturl")
def get_url(db, p):
    e = db.event(p, "key")
    if e is None:
        return {"erro": True, "msg": "Evento não encontrado", "url": ""}
    return {"erro": False, "msg": "", "url": e.get("url", "")}


PERIODOS = {"0": None, "1": 0, "2": 7, "3": 30}
CORES = ["#1565C0", "#2E7D32", "#EF6C00", "#6A1B9A", "#00838F"]


@handler("show", "detalhesVendas")
def detalhes_vendas(db, p):
    """Tickets sold per ticket type in a period (the tab): 0 every sale, 1 today, 2 the last 7 days,
    3 the last 30 days; with the value of those sales."""
    u, e, erro = contexto(db, p)
    if erro or p.get("periodo") not in PERIODOS:
        return erro or {"erro": True, "msg": "Período inválido"}
    dias, hoje = PERIODOS[p["periodo"]], date.today()
    grupos, total = {}, 0.0
    for v, tickets in vendas(db, e):
        d = quando(v.get("data"))
        if dias is not None and (d is None or not 0 <= (hoje - d.date()).days <= dias):
            continue
        total += float(v.get("total") or 0)
        for t in tickets:
            grupos[t["ingresso"]] = grupos.get(t["ingresso"], 0) + 1
    tipos = [i for i in db.t.get("ingressos", []) if i["id"] in grupos]
    return {"erro": False, "msg": "", "vendidos_atualizado_em": agora(), "vendidos_total_valor": real(total),
            "vendidos_grupos_qtd": [{"cor": CORES[n % len(CORES)], "nome": i["nome"], "total": str(grupos[i["id"]])}
                                    for n, i in enumerate(tipos)]}


# ---- check-in ---------------------------------------------------------------------------------

COR = {"1": ("#FFFFFF", "#2E7D32"), "0": ("#212121", "#FFFFFF")}  # (text, background): checked in, pending


def tipo_nome(db, t):
    return next((i["nome"] for i in db.t.get("ingressos", []) if i["id"] == t["ingresso"]), "")


def validos(db, e):
    """The event's tickets that can enter: those of its active, paid sales."""
    return [t for _, ts in vendas(db, e) for t in ts]


def dados(db, t):
    return {"checkin_data": t.get("checkin_data", ""), "checkin_nome_comprador": t["nome"],
            "checkin_cpf_comprador": t["cpf"], "checkin_tipo_ingresso": tipo_nome(db, t)}


@handler("checkin", "makeCheckIn")
def make_checkin(db, p):
    """Checks a ticket in by its code, once: again, or a code of no valid ticket of the event, is
    refused (in red)."""
    u, e, erro = contexto(db, p)
    codigo = p.get("qrcodeid", "").strip().upper()
    resposta = {"checkin_data": "", "checkin_nome_comprador": "", "checkin_cpf_comprador": "",
                "checkin_tipo_ingresso": "", "checkin_codigo": codigo, "checkin_color": "#C62828"}
    if erro:
        return dict(resposta, checkin_msg=erro["msg"])
    t = next((t for t in db.t.get("participantes", []) if t["evento"] == e["id"] and codigo and t["codigo"].upper() == codigo), None)
    if t is None:
        return dict(resposta, checkin_msg="Ingresso não encontrado")
    if t not in validos(db, e):
        return dict(resposta, **dados(db, t), checkin_msg="Ingresso cancelado")
    if t["checkin"] == "1":
        return dict(resposta, **dados(db, t), checkin_msg="Ingresso já utilizado")
    t["checkin"], t["checkin_data"] = "1", agora()
    return dict(resposta, **dados(db, t), checkin_color="#2E7D32", checkin_msg="Check-in confirmado")


def linha_participante(db, t):
    cor, fundo = COR["1" if t["checkin"] == "1" else "0"]
    return {"id": t["id"], "key": t["key"], "nome": t["nome"], "cpf": t["cpf"], "ingresso": tipo_nome(db, t),
            "codigo": t["codigo"], "checkin": t["checkin"], "cor": cor, "cor_back": fundo}


@handler("show", "listarParticipantes")
def listar_participantes(db, p):
    """The event's valid tickets by name; realizados=true keeps the checked-in ones, pendentes=true
    the others."""
    u, e, erro = contexto(db, p)
    if erro:
        return dict(erro, participantes=[])
    rows = [t for t in validos(db, e) if (p.get("realizados") != "true" or t["checkin"] == "1")
            and (p.get("pendentes") != "true" or t["checkin"] != "1")]
    return {"erro": False, "msg": "", "participantes": [linha_participante(db, t) for t in sorted(rows, key=lambda t: t["nome"])]}


@handler("checkin", "makeCheckInParticipante")
def make_checkin_participante(db, p):
    """Toggles a listed ticket's check-in: checkin is the state the list showed, and a ticket whose
    state changed meanwhile is refused."""
    u, e, erro = contexto(db, p)
    t = next((t for t in validos(db, e) if t["key"] == p.get("key")), None) if not erro else None
    if t is None:
        return {"checkin_data": "", "checkin_nome_comprador": "", "checkin_cpf_comprador": "", "checkin_tipo_ingresso": "",
                "checkin_erro": "1", "checkin_msg": erro["msg"] if erro else "Ingresso não encontrado"}
    if p.get("checkin") != t["checkin"]:
        msg = "Check-in já realizado" if t["checkin"] == "1" else "Check-in já removido"
        return dict(dados(db, t), checkin_erro="1", checkin_msg=msg)
    feito = t["checkin"] != "1"
    t["checkin"], t["checkin_data"] = ("1", agora()) if feito else ("0", "")
    linha = linha_participante(db, t)
    return dict(dados(db, t), checkin_erro="0", checkin_msg="Check-in confirmado" if feito else "Check-in removido",
                checkin_cor=linha["cor"], checkin_corback=linha["cor_back"], checkin_checkin=t["checkin"])
