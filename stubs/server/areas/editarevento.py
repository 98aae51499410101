"""Replacement functions of event editing (module editarshow): an event's main data, description,
venue and images, its tickets and their lots, and the user's venues. They work on the tables
eventos, equipe, ingressos, lotes and locais. Texts the screens test for emptiness come back as ""
when absent; those compared with "null" come back as JSON null."""
import secrets

from server import handler


def erro(msg):
    return {"erro": True, "msg": msg}


def administrador(db, p, e):
    """True when the user whose key came is an administrator of event e."""
    u = db.user(p)
    return bool(u and e and any(r["evento"] == e["id"] and r["usuario"] == u["id"] and r["papel"] == "administrador"
                                for r in db.t.get("equipe", [])))


def evento(db, p):
    """The event named by key, when the user administers it."""
    e = db.event(p, "key")
    return e if administrador(db, p, e) else None


def ingresso(db, p, field="key"):
    """The ticket named by p[field] (its key or id), when the user administers its event."""
    v = p.get(field, "")
    i = next((i for i in db.t.get("ingressos", []) if v and v in (i["id"], i["key"])), None)
    e = i and next((e for e in db.t["eventos"] if e["id"] == i["evento"]), None)
    return i if administrador(db, p, e) else None


def local(db, e):
    """The event's venue: the one chosen for it, else the user's venue named as the event's place."""
    locais = db.t.get("locais", [])
    return next((l for l in locais if l["id"] == e.get("local_id")), None) or \
        next((l for l in locais if e.get("local") and l["nome"] == e.get("local")), None)


def reais(valor):
    """A stored price ("60.00") as the screens show it ("60,00")."""
    return ("%.2f" % float(valor)).replace(".", ",") if valor not in (None, "") else None


def imagem(p, nome):
    """An image field as a URL the app can load: stored file names are served under /img/."""
    if not nome or "://" in nome:
        return nome or ""
    return p.get("_base", "") + "/img/" + nome


def chave():
    return secrets.token_hex(6)


@handler("editarshow", "adicionarShow")
def adicionar_show(db, p):
    u = db.user(p)
    if u is None:
        return erro("Usuário não encontrado")
    e = {"id": db.next_id("eventos"), "key": chave(), "tok": chave(), "nome": None, "data": None, "hora": None,
         "atracoes": None, "local": "", "img": "", "url": "", "publicado": "0"}
    db.t["eventos"].append(e)
    db.t.setdefault("equipe", []).append({"evento": e["id"], "usuario": u["id"], "papel": "administrador"})
    return {"erro": False, "msg": "", "key": e["key"]}


@handler("editarshow", "carregarDados")
def carregar_dados(db, p):
    e = evento(db, p)
    if e is None:
        return dict(erro("Evento não encontrado"), key=p.get("key"), id=None)
    l = local(db, e) or {}
    return {"erro": False, "msg": "", "key": e["key"], "id": e["id"], "nome": e.get("nome"), "data": e.get("data"),
            "horario": e.get("hora"), "telefone": e.get("telefone"), "atracoes": e.get("atracoes"),
            "local_nome": e.get("local") or None, "local_endereco": l.get("endereco"),
            "facebook_pixel": e.get("facebook_pixel"), "codigo_governo": e.get("codigo_governo"),
            "url_vendas": e.get("url_vendas"), "imggx": e.get("imggx"), "imggy": e.get("imggy"),
            "imgmapx": e.get("imgmapx"), "imgmapy": e.get("imgmapy"), "publicado": e.get("publicado", "1"),
            "imagem": imagem(p, e.get("img")), "mapa": imagem(p, e.get("mapa"))}


@handler("editarshow", "editarevento")
def editar_evento(db, p):
    e = evento(db, p)
    if e is None:
        return dict(erro("Evento não encontrado"), url="")
    if not p.get("titulo"):
        return dict(erro("Informe o nome do evento"), url="")
    # the app leaves out what was cleared, so a missing field is stored empty
    e.update(nome=p["titulo"], data=p.get("data", ""), hora=p.get("horario", ""), telefone=p.get("telefone", ""),
             atracoes=p.get("atracoes", ""), facebook_pixel=p.get("facebook_pixel", ""),
             codigo_governo=p.get("codigo_governo", ""), url_vendas=p.get("url_vendas", ""),
             publicado="1" if p.get("publicar") == "1" else "0")
    return {"erro": False, "msg": "Evento salvo", "url": e.get("url") or ""}


@handler("editarshow", "getlocalevento")
def get_local_evento(db, p):
    e = evento(db, p)
    if e is None:
        return dict(erro("Evento não encontrado"), nome="", endereco="")
    return {"erro": False, "msg": "", "nome": e.get("local") or "", "endereco": (local(db, e) or {}).get("endereco", "")}


@handler("editarshow", "updateImgUrl")
def update_img_url(db, p):
    e = evento(db, p)
    if e is None or not p.get("fg"):
        return erro("Evento não encontrado" if e is None else "Imagem não informada")
    if p.get("mapa") == "true":
        e["mapa"] = p["fg"]
    else:
        e.update({k: v for k, v in (("img", p["fg"]), ("img_m", p.get("fm")), ("img_p", p.get("fp"))) if v})
    return {"erro": False, "msg": ""}


@handler("editarshow", "copiarImagemFirebase")
def copiar_imagem_firebase(db, p):
    return update_img_url(db, dict(p, fg=p.get("url", "")))


@handler("editarshow", "getdescricao")
def get_descricao(db, p):
    e = evento(db, p)
    if e is None:
        return dict(erro("Evento não encontrado"), key=p.get("key"), descricao=None)
    return {"erro": False, "msg": "", "key": e["key"], "descricao": e.get("descricao")}


@handler("editarshow", "editardescricao")
def editar_descricao(db, p):
    e = evento(db, p)
    if e is None:
        return erro("Evento não encontrado")
    e["descricao"] = p.get("descricao", "")
    return {"erro": False, "msg": "Descrição salva"}


@handler("editarshow", "getingressos")
def get_ingressos(db, p):
    e = evento(db, p)
    if e is None:
        return dict(erro("Evento não encontrado"), ingresso=[])
    return {"erro": False, "msg": "", "ingresso": [
        {"id": i["id"], "key": i["key"], "nome": i.get("nome"), "valor": reais(i.get("valor")) or "", "img_status": ""}
        for i in db.t.get("ingressos", []) if i["evento"] == e["id"]]}


@handler("editarshow", "adicionaringresso")
def adicionar_ingresso(db, p):
    e = evento(db, p)
    if e is None:
        return erro("Evento não encontrado")
    i = {"id": db.next_id("ingressos"), "key": chave(), "evento": e["id"], "nome": None, "valor": "0.00",
         "venda_online": "1", "tipo_selecao": "1", "meia_entrada": "0", "habilitar_meia": "1",
         "encerrar_vendas": "0", "ativo": "1"}
    db.t["ingressos"].append(i)
    return {"erro": False, "msg": "", "key": i["key"]}


@handler("editarshow", "getingresso")
def get_ingresso(db, p):
    i = ingresso(db, p)
    if i is None:
        return dict(erro("Ingresso não encontrado"), key=p.get("key"), habilitar_meia="0", ingresso_inteira="0",
                    venda_online="0", tipo_selecao="1", encerrar_vendas="0", nome=None, valor=None, qtd=None,
                    data_ini=None, hora_ini=None, data_fim=None)
    return {"erro": False, "msg": "", "key": i["key"], "habilitar_meia": i.get("habilitar_meia", "1"),
            "ingresso_inteira": i.get("meia_entrada", "0"), "venda_online": i.get("venda_online", "1"),
            "tipo_selecao": i.get("tipo_selecao", "1"), "encerrar_vendas": i.get("encerrar_vendas", "0"),
            "nome": i.get("nome"), "valor": reais(i.get("valor")), "qtd": i.get("qtd"), "data_ini": i.get("data_ini"),
            "hora_ini": i.get("hora_ini"), "data_fim": i.get("data_fim"), "hora_fim": i.get("hora_fim"),
            "codigo_privado": i.get("codigo_privado")}


@handler("editarshow", "salvaringresso")
def salvar_ingresso(db, p):
    i = ingresso(db, p)
    if i is None:
        return erro("Ingresso não encontrado")
    if not p.get("nome"):
        return erro("Informe o nome do ingresso")
    try:
        valor = "%.2f" % float(p.get("preco", "0").replace(".", "").replace(",", "."))
    except ValueError:
        return erro("Valor inválido")
    i.update(nome=p["nome"], valor=valor, **{k: p.get(k, "") for k in (
        "qtd", "data_ini", "hora_ini", "data_fim", "hora_fim", "codigo_privado")},
        **{k: p.get(k, "0") for k in ("venda_online", "tipo_selecao", "meia_entrada", "encerrar_vendas")})
    return {"erro": False, "msg": "Ingresso salvo"}


@handler("editarshow", "getloteselecionado")
def get_lote_selecionado(db, p):
    i = ingresso(db, p, "ingresso_key")
    if i is None:
        return dict(erro("Ingresso não encontrado"), nome=None)
    lote = next((l for l in db.t.get("lotes", []) if l["id"] == i.get("lote")), None)
    return {"erro": False, "msg": "", "nome": lote and lote["nome"]}


@handler("editarshow", "getlotes")
def get_lotes(db, p):
    i = ingresso(db, p, "ingresso_key")
    if i is None:
        return dict(erro("Ingresso não encontrado"), lote=[])
    return {"erro": False, "msg": "", "lote": [{"id": l["id"], "key": l["key"], "nome": l["nome"], "valor": reais(l["valor"])}
                                               for l in db.t.get("lotes", []) if l["evento"] == i["evento"]]}


@handler("editarshow", "salvarloteselecionado")
def salvar_lote_selecionado(db, p):
    i = ingresso(db, p, "ingresso_key")
    v = p.get("lote_key", "")
    lote = i and next((l for l in db.t.get("lotes", []) if l["evento"] == i["evento"] and v in (l["id"], l["key"])), None)
    if lote is None:
        return erro("Lote não encontrado")
    i["lote"] = lote["id"]
    return {"erro": False, "msg": "Lote selecionado"}


@handler("editarshow", "getmeuslocais")
def get_meus_locais(db, p):
    u = db.user(p)
    return {"erro": u is None, "msg": "", "locais": [{"cod": l["id"], "nome": l["nome"], "descricao": l.get("endereco", "")}
                                                     for l in db.t.get("locais", []) if u and l["usuario"] == u["id"]]}


@handler("editarshow", "editarlocal")
def editar_local(db, p):
    """Sets the event's venue: one of the user's venues by its id, or a searched place (id = the
    place's id, with its name, address and parts), which becomes one of the user's venues."""
    e, u = evento(db, p), db.user(p)
    if e is None:
        return erro("Evento não encontrado")
    locais = db.t.setdefault("locais", [])
    l = next((l for l in locais if l["usuario"] == u["id"] and p.get("id") in (l["id"], l.get("place_id"))), None)
    if l is None:
        if not p.get("nome"):
            return erro("Local não encontrado")
        l = {"id": db.next_id("locais"), "usuario": u["id"], "place_id": p["id"]}
        locais.append(l)
    if p.get("nome"):
        l.update(nome=p["nome"], endereco=p.get("endereco", ""), latitude=p.get("latitude", ""),
                 longitude=p.get("longitude", ""), telefone=p.get("telefone", ""),
                 bairro=p.get("sublocality_level_1", ""), cidade=p.get("administrative_area_level_2", ""),
                 uf=p.get("administrative_area_level_1_curto", ""), cep=p.get("postal_code", ""))
    e.update(local=l["nome"], local_id=l["id"])
    return {"erro": False, "msg": "Local salvo"}
