/*
 * Holds one ad entry from get_ads: an id, an image link and a target link.
 */
package com.alretor.core.models.main

data class Ads(
        var ADV_ID: String? ="",
        var IMAGE_LINK: String? ="",
        var ADV_LINK: String? =""
)
