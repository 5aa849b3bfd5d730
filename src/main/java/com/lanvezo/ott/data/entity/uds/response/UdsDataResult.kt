package com.lanvezo.ott.data.entity.uds.response

import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam

/**
 * Base of the UDS list answers (bookmarks, favourites): each gives the programs it lists as
 * category/item pairs.
 */
abstract class UdsDataResult {
    abstract fun programParam(): List<CategoryProgramParam>?
}
