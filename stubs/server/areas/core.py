"""Replacement functions of the app's core: login, password reminder, the event list, and (for an
event) its share link, sales details, ticket check-in and participant list. They work on the tables
usuarios, eventos, equipe, ingressos, vendas and participantes."""
from datetime import date, datetime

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
