/*
 * GRAM is the only unit; MainActivityTest shows such products priced per 100 g.
 */
package com.galmevio.shifu.domain.model.shifu

enum class MeasureUnit {
    GRAM
}
