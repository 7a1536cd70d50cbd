package com.solvilin.modsforminecraftpe.db.model

// The backend's translations: each default (English) string mapped to its localized text.
data class LocaleText(val texts: Map<String, String>?)
