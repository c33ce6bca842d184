/*
 * Names the two tabs of the post details header.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

enum class PostDetailsTab {

    Details,

    Related

}
