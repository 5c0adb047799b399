/*
 * Answer of getLoyaltyRules: each rule's numeric id and its name.
 */
package com.galmevio.shifu.data.net.api.posterAPI.entities

data class LoyaltyRules(val response: List<Rule>) {
    data class Rule(val ruleId: Int, val name: String)
}
