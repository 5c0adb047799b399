package com.galmevio.shifu.domain.model.shifu

enum class MeasureUnit {
    PIECE, GRAM
}
