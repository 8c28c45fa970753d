/*
 * Supplies every on-screen string for the game in Arabic, French or English, chosen from a single
 * language code. Each property is a getter that tests the code again on every read, so nothing is
 * cached and switching language means building a new GameText. Arabic is tried first, then French,
 * and any other code, including an empty one, falls back to English. The formatting functions
 * build titles and counts from numbers, and bestScore reuses moveCount so pluralisation lives in
 * one place.
 */
package com.calvevex.memomind

data class GameText(val languageCode: String) {
    /**
     * Exact, case-sensitive match: "AR" or "ar-EG" is not treated as Arabic and gets the English
     * text.
     */
    val arabic: Boolean get() = languageCode == "ar"
    val french: Boolean get() = languageCode == "fr"
    val title: String get() = if (arabic) "لعبة الذاكرة" else if (french) "Jeu Mémoire" else "Memory Game"
    val errors: String get() = if (arabic) "الأخطاء" else if (french) "Erreurs" else "Errors"
    val moves: String get() = if (arabic) "المحاولات" else if (french) "Coups" else "Moves"
    val chooseLevel: String get() = if (arabic) "اختر المرحلة" else if (french) "Choisir un niveau" else "Choose a level"
    val statistics: String get() = if (arabic) "الإحصائيات" else if (french) "Statistiques" else "Statistics"
    val about: String get() = if (arabic) "حول اللعبة" else if (french) "À propos" else "About"
    val language: String get() = if (arabic) "اللغة" else if (french) "Langue" else "Language"
    val languageTitle: String get() = if (arabic) "اختر اللغة" else if (french) "Choisir la langue" else "Choose your language"
    val languageSubtitle: String get() = if (arabic) "اختر لغة العرض واتجاه الواجهة" else if (french) "Choisissez la langue de l’interface" else "Choose the language used throughout the game"
    val close: String get() = if (arabic) "إغلاق" else if (french) "Fermer" else "Close"
    val best: String get() = if (arabic) "الأفضل" else if (french) "Meilleur" else "Best"
    val cardDescription: String get() = if (arabic) "بطاقة ذاكرة" else if (french) "Carte mémoire" else "Memory card"
    val findPairs: String get() = if (arabic) "اقلب البطاقات وابحث عن الأزواج" else if (french) "Retournez les cartes et trouvez les paires" else "Turn over the cards and find the pairs"
    val bonus: String get() = if (arabic) "مكافأة" else if (french) "BONUS" else "BONUS"
    val wellDone: String get() = if (arabic) "أحسنت!" else if (french) "Bravo !" else "Well done!"
    /**
     * The Arabic label points its arrow left to follow right-to-left reading, while the French and
     * English labels point right.
     */
    val nextLevel: String get() = if (arabic) "المرحلة التالية ←" else if (french) "Niveau suivant  →" else "Next level  →"
    val replay: String get() = if (arabic) "العب مجدداً" else if (french) "Rejouer" else "Play again"
    val currentVersion: String get() = if (arabic) "الإصدار الحالي" else if (french) "VERSION ACTUELLE" else "CURRENT VERSION"
    val newVersion: String get() = if (arabic) "الإصدار الجديد" else if (french) "NOUVELLE VERSION" else "NEW VERSION"
    val updateAvailable: String get() = if (arabic) "يتوفر إصدار جديد" else if (french) "Une nouvelle version est disponible" else "A new version is available"
    val downloadUpdate: String get() = if (arabic) "تحميل التحديث" else if (french) "Télécharger la mise à jour" else "Download update"
    val skipUpdate: String get() = if (arabic) "تخطي الآن" else if (french) "Ignorer pour le moment" else "Skip for now"
    val developer: String get() = if (arabic) "المبرمج" else if (french) "Développeur" else "Developer"
    val developerSite: String get() = if (arabic) "موقع المبرمج" else if (french) "Site du développeur" else "Developer website"
    val adPrivacy: String get() = if (arabic) "خصوصية الإعلانات" else if (french) "Confidentialité des annonces" else "Ad privacy options"
    val creatorNote: String get() = if (arabic) "لعبة من برمجة" else if (french) "Créé par" else "Created by"
    val progressNote: String get() = if (arabic) "تقدمك في اللعبة" else if (french) "Votre progression" else "Your progress in the game"
    val completedLevels: String get() = if (arabic) "المراحل المكتملة" else if (french) "Niveaux terminés" else "Levels completed"
    val unlockedLevel: String get() = if (arabic) "أعلى مرحلة مفتوحة" else if (french) "Meilleur niveau débloqué" else "Highest level unlocked"
    val totalMoves: String get() = if (arabic) "إجمالي المحاولات" else if (french) "Total des coups" else "Total moves"
    val totalErrors: String get() = if (arabic) "إجمالي الأخطاء" else if (french) "Total des erreurs" else "Total errors"
    val totalTime: String get() = if (arabic) "إجمالي وقت اللعب" else if (french) "Temps de jeu total" else "Total play time"
    val levelDone: String get() = if (arabic) "اكتملت" else if (french) "terminé" else "completed"
    val aboutVersion: String get() = if (arabic) "الإصدار" else if (french) "Version" else "Version"
    val englishDescription: String get() = if (arabic) "واجهة باللغة الإنجليزية" else if (french) "Interface en anglais" else "English interface"
    val arabicDescription: String get() = if (arabic) "واجهة عربية من اليمين إلى اليسار" else if (french) "Interface arabe, de droite à gauche" else "Arabic interface · right to left"
    val frenchDescription: String get() = if (arabic) "واجهة باللغة الفرنسية" else if (french) "Interface française" else "French interface"

    /**
     * Number and grid size are inserted as given; for example 3, 4, 5 with French gives "Niveau 3
     * · 4 × 5".
     */
    fun levelTitle(number: Int, columns: Int, rows: Int): String =
        if (arabic) "المرحلة $number · $columns × $rows" else if (french) "Niveau $number · $columns × $rows" else "Level $number · $columns × $rows"

    fun moveCount(count: Int): String = when {
        // Only exactly 1 takes the singular, so 0 reads as "0 coups".
        french -> "$count ${if (count == 1) "coup" else "coups"}"
        arabic -> {
            // Arabic uses the dual form for 2 and the plural for 3..10 (by the last two digits)
            val noun = when {
                // The first two branches compare the whole count, so 102 is not dual: 102 % 100 is
                // 2, which is outside 3..10, and it takes the singular form like 11, 100 or 0.
                count == 1 -> "محاولة"
                count == 2 -> "محاولتان"
                // By this rule 103 and 210 take the plural form while 13 falls through to the
                // singular one; negative counts give a negative remainder in Kotlin and also fall
                // through.
                count % 100 in 3..10 -> "محاولات"
                else -> "محاولة"
            }
            "$count $noun"
        }
        else -> "$count ${if (count == 1) "move" else "moves"}"
    }

    /**
     * The time text is inserted unchanged, so callers must format it first; moves go through
     * moveCount, e.g. English with 1 and "0:42" gives "Best: 1 move · 0:42".
     */
    fun bestScore(moves: Int, time: String): String =
        if (arabic) "الأفضل: ${moveCount(moves)} · $time" else if (french) "Meilleur : ${moveCount(moves)} · $time" else "Best: ${moveCount(moves)} · $time"
}
