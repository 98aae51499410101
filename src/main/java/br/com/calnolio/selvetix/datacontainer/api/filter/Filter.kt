package br.com.calnolio.selvetix.datacontainer.api.filter

/**
 * What a provider query selects: columns, where clause with its arguments, sorting and paging.
 */
class Filter(
    val columnsProjection: Array<String>? = null,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    val resultsLimit: Int? = null,
    val resultsOffset: Int? = null,
    val resultsSorting: String? = null
) {
    val whereClause: String? = selection
    val whereArguments: Array<String>? = selectionArgs
}
