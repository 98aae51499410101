"""Module `venda` of the web-service replacement: the point of sale (telas/meupdv).

Sales are rows of the shared `vendas` table (canal "pdv", vendedor = the seller's user id) and each
sold ticket a row of `participantes`, so the sales panels see them. Per-event point-of-sale settings
(maximum instalments, the logos printed on tickets) are rows of `pdv` in data/pdv.json. The QR image
of a ticket is made by segno (Debian's python3-segno)."""
import base64, io, secrets, sys
from datetime import datetime
from urllib.parse import quote

from server import handler

try:
    import segno
except ImportError:  # Debian's package, when python3 is not Debian's own
    sys.path.append("/usr/lib/python3/dist-packages")
    import segno

URL_INGRESSO = "https://eventos.example/ingresso.php?k="


def agora():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def moeda(v):
    return "R$ " + ("%.2f" % v).replace(".", ",")


def erro(msg, **extra):
    return dict({"erro": True, "msg": msg}, **extra)


def config(db, ev):
    return next((c for c in db.t.get("pdv", []) if c["evento"] == ev["id"]), {})


def venda_de(db, params):
    v = params.get("vid", "")
    return next((s for s in db.t.get("vendas", []) if v and v in (s["id"], s["key"])), None)


def tickets(db, venda):
    return [p for p in db.t.get("participantes", []) if p["venda"] == venda["id"]]


def tipo(db, iid):
    return next((i for i in db.t.get("ingressos", []) if i["id"] == iid), None)


def pode_vender(db, user, ev):
    return ev.get("usuario") == user["id"] or any(
        e["evento"] == ev["id"] and e["usuario"] == user["id"] and e["papel"] in ("administrador", "vendedor")
        for e in db.t.get("equipe", []))


def links(venda):
    url = URL_INGRESSO + venda["key"]
    return url, "https://wa.me/?text=" + quote(url)


def por_tipo(db, venda):
    """The sale's tickets grouped by ticket type, in the order they were sold."""
    grupos = {}
    for p in tickets(db, venda):
        t = tipo(db, p["ingresso"]) or {"nome": "", "valor": "0"}
        g = grupos.setdefault(p["ingresso"], {"id": p["ingresso"], "nome": t["nome"], "valor": "%.2f" % float(t["valor"]), "qtd": 0})
        g["qtd"] += 1
    return list(grupos.values())


def acesso(db, params):
    """(user, event) of the request, or an error answer."""
    user = db.user(params)
    if user is None:
        return None, erro("Usuário não encontrado")
    ev = db.event(params)
    if ev is None:
        return None, erro("Evento não encontrado")
    return (user, ev), None


@handler("venda", "listarVendasResumo")
def listar_vendas_resumo(db, params):
    ok, falha = acesso(db, params)
    if falha:
        return falha
    user, ev = ok
    vendas = [v for v in db.t.get("vendas", []) if v["evento"] == ev["id"] and v["vendedor"] == user["id"]
              and v.get("canal") == "pdv" and v.get("ativo") == "1" and v.get("paga") == "1"]
    qtd = sum(len([p for p in tickets(db, v) if p.get("ativo", "1") == "1"]) for v in vendas)
    return {"erro": False, "msg": "", "vendedor": user["nome"],
            "total_valor": moeda(sum(float(v["total"]) for v in vendas)), "total_qtd": str(qtd)}


@handler("venda", "listarVendasTotal")
def listar_vendas_total(db, params):
    ok, falha = acesso(db, params)
    if falha:
        return falha
    user, ev = ok
    vendas = sorted((v for v in db.t.get("vendas", []) if v["evento"] == ev["id"] and v["vendedor"] == user["id"]
                     and v.get("canal") == "pdv"), key=lambda v: (v["data"], int(v["id"])), reverse=True)
    if params.get("ultimos") == "1":
        vendas = vendas[:10]
    linhas = []
    for v in vendas:
        linhas.append({"id": v["id"], "key": v["key"], "nome": v.get("nome", ""), "cpf": v.get("cpf", ""),
                       "ingresso": ", ".join("%dx %s" % (g["qtd"], g["nome"]) for g in por_tipo(db, v)),
                       "checkin": str(len([p for p in tickets(db, v) if p.get("checkin") == "1"])),
                       "ativo": v["ativo"]})
    return {"erro": False, "msg": "", "vendas": linhas}


def tipos_do_evento(db, ev):
    return [i for i in db.t.get("ingressos", []) if i["evento"] == ev["id"] and i.get("ativo", "1") == "1"]


@handler("venda", "getIngressosSelecionarVendedor")
def ingressos_vendedor(db, params):
    ok, falha = acesso(db, params)
    if falha:
        return falha
    ev = ok[1]
    return {"erro": False, "msg": "", "parcelas": config(db, ev).get("parcelas", "1"),
            "ingressos": [{"id": i["id"], "nome": i["nome"], "valor": "%.2f" % float(i["valor"]), "qtd": "0"}
                          for i in tipos_do_evento(db, ev)]}


@handler("venda", "getIngressosSelecionar")
def ingressos_selecionar(db, params):
    ok, falha = acesso(db, params)
    if falha:
        return falha
    return {"erro": False, "msg": "", "ingressos": [{"id": i["id"], "nome": i["nome"], "valor": "%.2f" % float(i["valor"])}
                                                    for i in tipos_do_evento(db, ok[1])]}


def itens_pedidos(params):
    """(ticket type id, quantity) pairs: the indexed fields of the sale screen, or the single type of
    the older screen."""
    if "quantidade_1" in params:
        n, itens = 1, []
        while "quantidade_%d" % n in params:
            itens.append((params.get("tipo_ingresso_%d" % n, ""), params["quantidade_%d" % n]))
            n += 1
        return itens
    return [(params.get("tipo_ingresso", ""), params.get("quantidade", "0"))]


@handler("venda", "salvarVenda")
def salvar_venda(db, params):
    vid = params.get("vid", "")
    if vid not in ("", "0"):
        venda = venda_de(db, params)
        if venda is None:
            return erro("Venda não encontrada")
        for campo in ("nome", "cpf", "email", "celular"):
            venda[campo] = params.get(campo, "")
        url, whatsapp = links(venda)
        return {"erro": False, "msg": "Venda salva", "url": url, "whatsapp": whatsapp, "cid": venda["id"]}
    ok, falha = acesso(db, params)
    if falha:
        return falha
    user, ev = ok
    if not pode_vender(db, user, ev):
        return erro("Usuário sem permissão de venda neste evento")
    itens = []
    for iid, qtd in itens_pedidos(params):
        t = tipo(db, iid)
        if t is None or t["evento"] != ev["id"]:
            return erro("Ingresso não encontrado")
        if not qtd.isdigit() or int(qtd) < 1:
            return erro("Quantidade inválida")
        itens.append((t, int(qtd)))
    if not itens:
        return erro("Nenhum ingresso selecionado")
    total = sum(float(t["valor"]) * q for t, q in itens)
    pagamento = params.get("tipo_pagamento", params.get("pagamento", "0"))
    if (pagamento == "0") != (total == 0):
        return erro("Tipo de pagamento não confere com o valor da venda")
    venda = {"id": db.next_id("vendas"), "key": secrets.token_hex(8), "evento": ev["id"], "vendedor": user["id"],
             "canal": "pdv", "pagamento": pagamento, "parcelas": params.get("parcelas", "1"), "total": "%.2f" % total,
             "qtd": str(sum(q for _, q in itens)), "data": agora(), "ativo": "1", "paga": "0", "vcod": "",
             "nome": params.get("nome", ""), "cpf": params.get("cpf", ""), "email": params.get("email", ""),
             "celular": params.get("celular", "")}
    db.t["vendas"].append(venda)
    codigos = {p.get("codigo") for p in db.t.get("participantes", [])}
    for t, q in itens:
        for _ in range(q):
            codigo = secrets.token_hex(5).upper()
            while codigo in codigos:
                codigo = secrets.token_hex(5).upper()
            codigos.add(codigo)
            db.t.setdefault("participantes", []).append({
                "id": db.next_id("participantes"), "key": secrets.token_hex(8), "venda": venda["id"], "evento": ev["id"],
                "ingresso": t["id"], "nome": venda["nome"], "cpf": venda["cpf"], "email": venda["email"],
                "celular": venda["celular"], "codigo": codigo, "checkin": "0", "checkin_data": "", "ativo": "1"})
    url, whatsapp = links(venda)
    return {"erro": False, "msg": "Venda salva", "url": url, "whatsapp": whatsapp, "cid": venda["id"]}


def qr_base64(texto):
    buf = io.BytesIO()
    segno.make(texto, error="m", micro=False).save(buf, kind="png", scale=6, border=2)
    return base64.b64encode(buf.getvalue()).decode("ascii")


def impressao(db, venda):
    """One entry per active ticket with what the terminal prints on it."""
    ev = next(e for e in db.t["eventos"] if e["id"] == venda["evento"])
    cfg = config(db, ev)
    lista = []
    for p in tickets(db, venda):
        if p.get("ativo", "1") != "1":
            continue
        t = tipo(db, p["ingresso"]) or {"nome": "", "valor": "0"}
        lista.append({"show_nome": ev["nome"], "local": ev.get("local", ""),
                      "show_data_hora": (ev.get("data", "") + " " + ev.get("hora", "")).strip(),
                      "ingresso_nome": t["nome"], "valor": moeda(float(t["valor"])), "nome": p["nome"],
                      "codigo": p["codigo"], "data_atual": datetime.now().strftime("%d/%m/%Y %H:%M"),
                      "imprimir_logo": "true" if cfg.get("logo") else "false", "logocode64": cfg.get("logo", ""),
                      "imprimir_logo2": "true" if cfg.get("logo2") else "false", "logo2code64": cfg.get("logo2", ""),
                      "imprimir_qrcode": "true", "ingressocode64": qr_base64(p["codigo"])})
    return lista


@handler("venda", "confirmarVenda")
def confirmar_venda(db, params):
    """Marks an active sale paid (keeping the terminal's code when one comes) and answers its tickets
    for printing; a cancelled sale stays unpaid."""
    venda = venda_de(db, params)
    if venda is None:
        return erro("Venda não encontrada", paga="0", ingressos=[])
    if venda["ativo"] == "1":
        venda["paga"] = "1"
        if params.get("vcod"):
            venda["vcod"] = params["vcod"]
    return {"erro": False, "msg": "", "paga": venda["paga"], "ingressos": impressao(db, venda)}


@handler("venda", "getVendaCompleta")
def get_venda_completa(db, params):
    venda = venda_de(db, params)
    if venda is None:
        return erro("Venda não encontrada")
    url, whatsapp = links(venda)
    return {"erro": False, "msg": "", "nome": venda["nome"], "email": venda["email"], "celular": venda["celular"],
            "cpf": venda["cpf"], "url": url, "whatsapp": whatsapp, "qtd_ingressos": str(len(tickets(db, venda))),
            "valor_total": venda["total"], "vcod": venda.get("vcod", ""), "paga": venda["paga"],
            "parcelas": venda.get("parcelas", "1"), "tipo_pagamento": venda["pagamento"],
            "ingressos": [dict(g, qtd=str(g["qtd"])) for g in por_tipo(db, venda)]}


@handler("venda", "getVenda")
def get_venda(db, params):
    venda = venda_de(db, params)
    if venda is None:
        return erro("Venda não encontrada")
    url, whatsapp = links(venda)
    grupos = por_tipo(db, venda) or [{"nome": "", "valor": "0.00"}]
    vendedor = next((u for u in db.t["usuarios"] if u["id"] == venda["vendedor"]), {"nome": ""})
    return {"erro": False, "msg": "", "key": venda["key"], "id": venda["id"], "nome": venda["nome"], "cpf": venda["cpf"],
            "email": venda["email"], "celular": venda["celular"], "usua": vendedor["nome"], "data": venda["data"],
            "url": url, "whatsapp": whatsapp, "quantidade": str(len(tickets(db, venda))),
            "ingresso_nome": grupos[0]["nome"], "ingresso_valor": grupos[0]["valor"], "valor_total": venda["total"],
            "pagamento": venda["pagamento"], "ativo": venda["ativo"]}


@handler("venda", "cancelarVenda")
def cancelar_venda(db, params):
    venda = venda_de(db, params)
    if venda is None:
        return erro("Venda não encontrada")
    venda["ativo"], venda["paga"] = "0", "0"
    for p in tickets(db, venda):
        p["ativo"] = "0"
    return {"erro": False, "msg": "Venda cancelada", "paga": "0"}


@handler("venda", "reenviarEmail")
def reenviar_email(db, params):
    venda = venda_de(db, params)
    if venda is None:
        return erro("Venda não encontrada")
    if "@" not in venda.get("email", ""):
        return erro("Venda sem e-mail do comprador")
    db.t.setdefault("emails", []).append({"para": venda["email"], "assunto": "Seus ingressos", "texto": links(venda)[0]})
    return {"erro": False, "msg": "E-mail reenviado para " + venda["email"]}


@handler("venda", "listarVendaIngressos")
def listar_venda_ingressos(db, params):
    venda = venda_de(db, params)
    if venda is None:
        return erro("Venda não encontrada")
    return {"erro": False, "msg": "", "participantes": [
        {k: p.get(k, "") for k in ("id", "nome", "cpf", "email", "celular", "ativo", "checkin", "checkin_data")}
        for p in tickets(db, venda)]}


@handler("venda", "salvarVendaIngresso")
def salvar_venda_ingresso(db, params):
    p = next((p for p in db.t.get("participantes", []) if p["id"] == params.get("id", "")), None)
    if p is None:
        return erro("Ingresso não encontrado")
    p.update(nome=params.get("nome", ""), cpf=params.get("cpf", ""), email=params.get("email", ""),
             celular=params.get("telefone", ""), ativo=params.get("ativo", p.get("ativo", "1")))
    return {"erro": False, "msg": "Ingresso salvo"}
