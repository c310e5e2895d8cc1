/*
 * Pairs a whitelist with a list of ad choices info entries.
 */
package pelvarix

data class PostConfig(
    val whiteList: List<WhiteListItem>,
    val adChoicesInfoList: List<AdChoicesInfo>
)
