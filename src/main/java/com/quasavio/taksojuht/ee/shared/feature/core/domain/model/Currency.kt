/*
 * Holds a fixed table of ISO 4217 currencies and resolves them by their three-letter alphabetic
 * code. The companion object builds every Currency instance once, when it is first initialized,
 * and puts them in the set `all`. The private constructor stops any other code from creating more.
 * `allByCode` is then derived from that set, and forCode and forCodeOrNull read only from that
 * map, so a code resolves only if some row in the table carries it. Currency does not override
 * equals or hashCode, so instances compare by identity, and that decides what repeated rows in the
 * table become.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.model

/**
 * Immutable currency record. `name` is a display name and `code` the alphabetic code, which is the
 * lookup key. `symbol` may be null (for example XOF or NOK) and is not unique, since many rows
 * share "$". `minorUnit` is the number of decimal digits in the minor unit, and `numericCode` is
 * the numeric code. With minorUnit 2, an amount of 12.34 is 1234 minor units. With 3, each major
 * unit is 1000 minor units, so 1.234 is 1234. With 0, as for JPY, amounts have no fractional part.
 * Being a plain class, two instances with equal fields are still not equal to each other.
 */
class Currency private constructor(
    val name: String,
    val code: String,
    val symbol: String?,
    val minorUnit: Int,
    val numericCode: Int,
) {
    /**
     * Returns only the alphabetic code, so string templates and logs that print a Currency show
     * e.g. "EUR", not the name or symbol. Code that needs a display name or sign must read `name`
     * or `symbol` explicitly, handling a null symbol.
     */
    override fun toString(): String {
        return code
    }

    /**
     * All shared state lives here and is built once, on first initialization of the companion.
     * Properties initialize in declaration order, which matters because the allByCode initializer
     * reads `all`; moving allByCode above `all` would break that dependency. Neither property is
     * reassigned after initialization, and the only way to obtain a Currency from outside is
     * through `all`, forCode or forCodeOrNull.
     */
    companion object {
        /**
         * Each row is a separate constructor call, so each produces a distinct object. Because
         * equality is by identity, hashSetOf keeps every row, including repeats with identical
         * fields. The set therefore holds several EUR, USD, XCD and other objects, and its size
         * counts rows, not distinct codes. A HashSet also does not keep insertion order, so
         * iterating `all` yields rows in an unspecified order. Adding a currency only needs a new
         * row, and forCode picks it up through allByCode. If a new row reuses an existing code
         * with different field values, which version a lookup returns depends on this set's
         * iteration order.
         */
        val all: Set<Currency> = hashSetOf(
            Currency("Afghani", "AFN", symbol = "؋", minorUnit = 2, numericCode = 971),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Lek", "ALL", symbol = "Lek", minorUnit = 2, numericCode = 8),
            Currency("Algerian Dinar", "DZD", symbol = "د.ج", minorUnit = 2, numericCode = 12),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Kwanza", "AOA", symbol = "Kz", minorUnit = 2, numericCode = 973),
            Currency("East Caribbean Dollar", "XCD", symbol = "$", minorUnit = 2, numericCode = 951),
            Currency("East Caribbean Dollar", "XCD", symbol = "$", minorUnit = 2, numericCode = 951),
            Currency("Argentine Peso", "ARS", symbol = "$", minorUnit = 2, numericCode = 32),
            Currency("Armenian Dram", "AMD", symbol = "Դ", minorUnit = 2, numericCode = 51),
            Currency("Aruban Florin", "AWG", symbol = "ƒ", minorUnit = 2, numericCode = 533),
            Currency("Australian Dollar", "AUD", symbol = "$", minorUnit = 2, numericCode = 36),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Azerbaijan Manat", "AZN", symbol = "₼", minorUnit = 2, numericCode = 944),
            Currency("Bahamian Dollar", "BSD", symbol = "$", minorUnit = 2, numericCode = 44),
            Currency("Bahraini Dinar", "BHD", symbol = "ب.د", minorUnit = 3, numericCode = 48),
            Currency("Taka", "BDT", symbol = "৳", minorUnit = 2, numericCode = 50),
            Currency("Barbados Dollar", "BBD", symbol = "$", minorUnit = 2, numericCode = 52),
            Currency("Belarusian Ruble", "BYN", symbol = "p.", minorUnit = 2, numericCode = 933),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Belize Dollar", "BZD", symbol = "$", minorUnit = 2, numericCode = 84),
            Currency("CFA Franc BCEAO", "XOF", symbol = null, minorUnit = 0, numericCode = 952),
            Currency("Bermudian Dollar", "BMD", symbol = "$", minorUnit = 2, numericCode = 60),
            Currency("Indian Rupee", "INR", symbol = "₨", minorUnit = 2, numericCode = 356),
            Currency("Ngultrum", "BTN", symbol = null, minorUnit = 2, numericCode = 64),
            Currency("Boliviano", "BOB", symbol = "Bs.", minorUnit = 2, numericCode = 68),
            Currency("Mvdol", "BOV", symbol = "Mvdol", minorUnit = 2, numericCode = 984),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Convertible Mark", "BAM", symbol = "КМ", minorUnit = 2, numericCode = 977),
            Currency("Pula", "BWP", symbol = "P", minorUnit = 2, numericCode = 72),
            Currency("Norwegian Krone", "NOK", symbol = null, minorUnit = 2, numericCode = 578),
            Currency("Brazilian Real", "BRL", symbol = "R$", minorUnit = 2, numericCode = 986),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Brunei Dollar", "BND", symbol = "$", minorUnit = 2, numericCode = 96),
            Currency("Bulgarian Lev", "BGN", symbol = "лв", minorUnit = 2, numericCode = 975),
            Currency("CFA Franc BCEAO", "XOF", symbol = null, minorUnit = 0, numericCode = 952),
            Currency("Burundi Franc", "BIF", symbol = "₣", minorUnit = 0, numericCode = 108),
            Currency("Cabo Verde Escudo", "CVE", symbol = null, minorUnit = 2, numericCode = 132),
            Currency("Riel", "KHR", symbol = "៛", minorUnit = 2, numericCode = 116),
            Currency("CFA Franc BEAC", "XAF", symbol = null, minorUnit = 0, numericCode = 950),
            Currency("Canadian Dollar", "CAD", symbol = "$", minorUnit = 2, numericCode = 124),
            Currency("Cayman Islands Dollar", "KYD", symbol = "$", minorUnit = 2, numericCode = 136),
            Currency("CFA Franc BEAC", "XAF", symbol = null, minorUnit = 0, numericCode = 950),
            Currency("CFA Franc BEAC", "XAF", symbol = null, minorUnit = 0, numericCode = 950),
            Currency("Chilean Peso", "CLP", symbol = "$", minorUnit = 0, numericCode = 152),
            Currency("Unidad de Fomento", "CLF", symbol = null, minorUnit = 4, numericCode = 990),
            Currency("Yuan Renminbi", "CNY", symbol = "¥", minorUnit = 2, numericCode = 156),
            Currency("Australian Dollar", "AUD", symbol = "$", minorUnit = 2, numericCode = 36),
            Currency("Australian Dollar", "AUD", symbol = "$", minorUnit = 2, numericCode = 36),
            Currency("Colombian Peso", "COP", symbol = "$", minorUnit = 2, numericCode = 170),
            Currency("Unidad de Valor Real", "COU", symbol = null, minorUnit = 2, numericCode = 970),
            Currency("Comorian Franc", "KMF", symbol = null, minorUnit = 0, numericCode = 174),
            Currency("Congolese Franc", "CDF", symbol = "₣", minorUnit = 2, numericCode = 976),
            Currency("CFA Franc BEAC", "XAF", symbol = null, minorUnit = 0, numericCode = 950),
            Currency("New Zealand Dollar", "NZD", symbol = "$", minorUnit = 2, numericCode = 554),
            Currency("Costa Rican Colon", "CRC", symbol = "₡", minorUnit = 2, numericCode = 188),
            Currency("CFA Franc BCEAO", "XOF", symbol = null, minorUnit = 0, numericCode = 952),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Cuban Peso", "CUP", symbol = null, minorUnit = 2, numericCode = 192),
            Currency("Peso Convertible", "CUC", symbol = null, minorUnit = 2, numericCode = 931),
            Currency("Netherlands Antillean Guilder", "ANG", symbol = null, minorUnit = 2, numericCode = 532),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Czech Koruna", "CZK", symbol = "Kč", minorUnit = 2, numericCode = 203),
            Currency("Danish Krone", "DKK", symbol = "kr", minorUnit = 2, numericCode = 208),
            Currency("Djibouti Franc", "DJF", symbol = "₣", minorUnit = 0, numericCode = 262),
            Currency("East Caribbean Dollar", "XCD", symbol = "$", minorUnit = 2, numericCode = 951),
            Currency("Dominican Peso", "DOP", symbol = "$", minorUnit = 2, numericCode = 214),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Egyptian Pound", "EGP", symbol = "£", minorUnit = 2, numericCode = 818),
            Currency("El Salvador Colon", "SVC", symbol = null, minorUnit = 2, numericCode = 222),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("CFA Franc BEAC", "XAF", symbol = null, minorUnit = 0, numericCode = 950),
            Currency("Nakfa", "ERN", symbol = "Nfk", minorUnit = 2, numericCode = 232),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Lilangeni", "SZL", symbol = "L", minorUnit = 2, numericCode = 748),
            Currency("Ethiopian Birr", "ETB", symbol = null, minorUnit = 2, numericCode = 230),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Falkland Islands Pound", "FKP", symbol = "£", minorUnit = 2, numericCode = 238),
            Currency("Danish Krone", "DKK", symbol = "kr", minorUnit = 2, numericCode = 208),
            Currency("Fiji Dollar", "FJD", symbol = "$", minorUnit = 2, numericCode = 242),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("CFP Franc", "XPF", symbol = "₣", minorUnit = 0, numericCode = 953),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("CFA Franc BEAC", "XAF", symbol = null, minorUnit = 0, numericCode = 950),
            Currency("Dalasi", "GMD", symbol = "D", minorUnit = 2, numericCode = 270),
            Currency("Lari", "GEL", symbol = "ლ", minorUnit = 2, numericCode = 981),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Ghana Cedi", "GHS", symbol = "₵", minorUnit = 2, numericCode = 936),
            Currency("Gibraltar Pound", "GIP", symbol = "£", minorUnit = 2, numericCode = 292),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Danish Krone", "DKK", symbol = "kr", minorUnit = 2, numericCode = 208),
            Currency("East Caribbean Dollar", "XCD", symbol = "$", minorUnit = 2, numericCode = 951),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Quetzal", "GTQ", symbol = "Q", minorUnit = 2, numericCode = 320),
            Currency("Pound Sterling", "GBP", symbol = "£", minorUnit = 2, numericCode = 826),
            Currency("Guinean Franc", "GNF", symbol = "₣", minorUnit = 0, numericCode = 324),
            Currency("CFA Franc BCEAO", "XOF", symbol = null, minorUnit = 0, numericCode = 952),
            Currency("Guyana Dollar", "GYD", symbol = "$", minorUnit = 2, numericCode = 328),
            Currency("Gourde", "HTG", symbol = "G", minorUnit = 2, numericCode = 332),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Australian Dollar", "AUD", symbol = "$", minorUnit = 2, numericCode = 36),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Lempira", "HNL", symbol = "L", minorUnit = 2, numericCode = 340),
            Currency("Hong Kong Dollar", "HKD", symbol = "$", minorUnit = 2, numericCode = 344),
            Currency("Forint", "HUF", symbol = "Ft", minorUnit = 2, numericCode = 348),
            Currency("Iceland Krona", "ISK", symbol = "Kr", minorUnit = 0, numericCode = 352),
            Currency("Indian Rupee", "INR", symbol = "₨", minorUnit = 2, numericCode = 356),
            Currency("Rupiah", "IDR", symbol = "Rp", minorUnit = 2, numericCode = 360),
            Currency("Iranian Rial", "IRR", symbol = "﷼", minorUnit = 2, numericCode = 364),
            Currency("Iraqi Dinar", "IQD", symbol = "ع.د", minorUnit = 3, numericCode = 368),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Pound Sterling", "GBP", symbol = "£", minorUnit = 2, numericCode = 826),
            Currency("New Israeli Sheqel", "ILS", symbol = "₪", minorUnit = 2, numericCode = 376),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Jamaican Dollar", "JMD", symbol = "$", minorUnit = 2, numericCode = 388),
            Currency("Yen", "JPY", symbol = "¥", minorUnit = 0, numericCode = 392),
            Currency("Pound Sterling", "GBP", symbol = "£", minorUnit = 2, numericCode = 826),
            Currency("Jordanian Dinar", "JOD", symbol = "د.ا", minorUnit = 3, numericCode = 400),
            Currency("Tenge", "KZT", symbol = "〒", minorUnit = 2, numericCode = 398),
            Currency("Kenyan Shilling", "KES", symbol = "Sh", minorUnit = 2, numericCode = 404),
            Currency("Australian Dollar", "AUD", symbol = "$", minorUnit = 2, numericCode = 36),
            Currency("North Korean Won", "KPW", symbol = null, minorUnit = 2, numericCode = 408),
            Currency("Won", "KRW", symbol = null, minorUnit = 0, numericCode = 410),
            Currency("Kuwaiti Dinar", "KWD", symbol = "د.ك", minorUnit = 3, numericCode = 414),
            Currency("Som", "KGS", symbol = null, minorUnit = 2, numericCode = 417),
            Currency("Lao Kip", "LAK", symbol = null, minorUnit = 2, numericCode = 418),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Lebanese Pound", "LBP", symbol = "ل.ل", minorUnit = 2, numericCode = 422),
            Currency("Loti", "LSL", symbol = "L", minorUnit = 2, numericCode = 426),
            Currency("Rand", "ZAR", symbol = null, minorUnit = 2, numericCode = 710),
            Currency("Liberian Dollar", "LRD", symbol = "$", minorUnit = 2, numericCode = 430),
            Currency("Libyan Dinar", "LYD", symbol = "ل.د", minorUnit = 3, numericCode = 434),
            Currency("Swiss Franc", "CHF", symbol = null, minorUnit = 2, numericCode = 756),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Pataca", "MOP", symbol = "P", minorUnit = 2, numericCode = 446),
            Currency("Denar", "MKD", symbol = null, minorUnit = 2, numericCode = 807),
            Currency("Malagasy Ariary", "MGA", symbol = "Ar", minorUnit = 2, numericCode = 969),
            Currency("Malawi Kwacha", "MWK", symbol = "MK", minorUnit = 2, numericCode = 454),
            Currency("Malaysian Ringgit", "MYR", symbol = "RM", minorUnit = 2, numericCode = 458),
            Currency("Rufiyaa", "MVR", symbol = "ރ", minorUnit = 2, numericCode = 462),
            Currency("CFA Franc BCEAO", "XOF", symbol = null, minorUnit = 0, numericCode = 952),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Ouguiya", "MRU", symbol = "UM", minorUnit = 2, numericCode = 929),
            Currency("Mauritius Rupee", "MUR", symbol = "₨", minorUnit = 2, numericCode = 480),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Mexican Peso", "MXN", symbol = "$", minorUnit = 2, numericCode = 484),
            Currency("Mexican Unidad de Inversion (UDI)", "MXV", symbol = null, minorUnit = 2, numericCode = 979),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Moldovan Leu", "MDL", symbol = "L", minorUnit = 2, numericCode = 498),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Tugrik", "MNT", symbol = "₮", minorUnit = 2, numericCode = 496),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("East Caribbean Dollar", "XCD", symbol = "$", minorUnit = 2, numericCode = 951),
            Currency("Moroccan Dirham", "MAD", symbol = "د.م.", minorUnit = 2, numericCode = 504),
            Currency("Mozambique Metical", "MZN", symbol = "MTn", minorUnit = 2, numericCode = 943),
            Currency("Kyat", "MMK", symbol = "Myanmar is K", minorUnit = 2, numericCode = 104),
            Currency("Namibia Dollar", "NAD", symbol = "$", minorUnit = 2, numericCode = 516),
            Currency("Rand", "ZAR", symbol = null, minorUnit = 2, numericCode = 710),
            Currency("Australian Dollar", "AUD", symbol = "$", minorUnit = 2, numericCode = 36),
            Currency("Nepalese Rupee", "NPR", symbol = "₨", minorUnit = 2, numericCode = 524),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("CFP Franc", "XPF", symbol = "₣", minorUnit = 0, numericCode = 953),
            Currency("New Zealand Dollar", "NZD", symbol = "$", minorUnit = 2, numericCode = 554),
            Currency("Cordoba Oro", "NIO", symbol = "C$", minorUnit = 2, numericCode = 558),
            Currency("CFA Franc BCEAO", "XOF", symbol = null, minorUnit = 0, numericCode = 952),
            Currency("Naira", "NGN", symbol = "₦", minorUnit = 2, numericCode = 566),
            Currency("New Zealand Dollar", "NZD", symbol = "$", minorUnit = 2, numericCode = 554),
            Currency("Australian Dollar", "AUD", symbol = "$", minorUnit = 2, numericCode = 36),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Norwegian Krone", "NOK", symbol = null, minorUnit = 2, numericCode = 578),
            Currency("Rial Omani", "OMR", symbol = null, minorUnit = 3, numericCode = 512),
            Currency("Pakistan Rupee", "PKR", symbol = "₨", minorUnit = 2, numericCode = 586),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Balboa", "PAB", symbol = "B/.", minorUnit = 2, numericCode = 590),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Kina", "PGK", symbol = "K", minorUnit = 2, numericCode = 598),
            Currency("Guarani", "PYG", symbol = "₲", minorUnit = 0, numericCode = 600),
            Currency("Sol", "PEN", symbol = "S/.", minorUnit = 2, numericCode = 604),
            Currency("Philippine Peso", "PHP", symbol = "₱", minorUnit = 2, numericCode = 608),
            Currency("New Zealand Dollar", "NZD", symbol = "$", minorUnit = 2, numericCode = 554),
            Currency("Zloty", "PLN", symbol = "zł", minorUnit = 2, numericCode = 985),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Qatari Rial", "QAR", symbol = "ر.ق", minorUnit = 2, numericCode = 634),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Romanian Leu", "RON", symbol = "L", minorUnit = 2, numericCode = 946),
            Currency("Russian Ruble", "RUB", symbol = null, minorUnit = 2, numericCode = 643),
            Currency("Rwanda Franc", "RWF", symbol = "₣", minorUnit = 0, numericCode = 646),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Saint Helena Pound", "SHP", symbol = "£", minorUnit = 2, numericCode = 654),
            Currency("East Caribbean Dollar", "XCD", symbol = "$", minorUnit = 2, numericCode = 951),
            Currency("East Caribbean Dollar", "XCD", symbol = "$", minorUnit = 2, numericCode = 951),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("East Caribbean Dollar", "XCD", symbol = "$", minorUnit = 2, numericCode = 951),
            Currency("Tala", "WST", symbol = null, minorUnit = 2, numericCode = 882),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Dobra", "STN", symbol = "Db", minorUnit = 2, numericCode = 930),
            Currency("Saudi Riyal", "SAR", symbol = "ر.س", minorUnit = 2, numericCode = 682),
            Currency("CFA Franc BCEAO", "XOF", symbol = null, minorUnit = 0, numericCode = 952),
            Currency("Serbian Dinar", "RSD", symbol = "din", minorUnit = 2, numericCode = 941),
            Currency("Seychelles Rupee", "SCR", symbol = null, minorUnit = 2, numericCode = 690),
            Currency("Leone", "SLL", symbol = "Le", minorUnit = 2, numericCode = 694),
            Currency("Leone", "SLE", symbol = null, minorUnit = 2, numericCode = 925),
            Currency("Singapore Dollar", "SGD", symbol = null, minorUnit = 2, numericCode = 702),
            Currency("Netherlands Antillean Guilder", "ANG", symbol = null, minorUnit = 2, numericCode = 532),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Solomon Islands Dollar", "SBD", symbol = "$", minorUnit = 2, numericCode = 90),
            Currency("Somali Shilling", "SOS", symbol = "Sh", minorUnit = 2, numericCode = 706),
            Currency("Rand", "ZAR", symbol = null, minorUnit = 2, numericCode = 710),
            Currency("South Sudanese Pound", "SSP", symbol = null, minorUnit = 2, numericCode = 728),
            Currency("Euro", "EUR", symbol = "€", minorUnit = 2, numericCode = 978),
            Currency("Sri Lanka Rupee", "LKR", symbol = "Rs", minorUnit = 2, numericCode = 144),
            Currency("Sudanese Pound", "SDG", symbol = "£", minorUnit = 2, numericCode = 938),
            Currency("Surinam Dollar", "SRD", symbol = "$", minorUnit = 2, numericCode = 968),
            Currency("Norwegian Krone", "NOK", symbol = null, minorUnit = 2, numericCode = 578),
            Currency("Swedish Krona", "SEK", symbol = "kr", minorUnit = 2, numericCode = 752),
            Currency("Swiss Franc", "CHF", symbol = null, minorUnit = 2, numericCode = 756),
            Currency("WIR Euro", "CHE", symbol = null, minorUnit = 2, numericCode = 947),
            Currency("WIR Franc", "CHW", symbol = null, minorUnit = 2, numericCode = 948),
            Currency("Syrian Pound", "SYP", symbol = null, minorUnit = 2, numericCode = 760),
            Currency("New Taiwan Dollar", "TWD", symbol = "NT$", minorUnit = 2, numericCode = 901),
            Currency("Somoni", "TJS", symbol = "ЅМ", minorUnit = 2, numericCode = 972),
            Currency("Tanzanian Shilling", "TZS", symbol = "Sh", minorUnit = 2, numericCode = 834),
            Currency("Baht", "THB", symbol = "฿", minorUnit = 2, numericCode = 764),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("CFA Franc BCEAO", "XOF", symbol = null, minorUnit = 0, numericCode = 952),
            Currency("New Zealand Dollar", "NZD", symbol = "$", minorUnit = 2, numericCode = 554),
            Currency("Pa’anga", "TOP", symbol = "T$", minorUnit = 2, numericCode = 776),
            Currency("Trinidad and Tobago Dollar", "TTD", symbol = "$", minorUnit = 2, numericCode = 780),
            Currency("Tunisian Dinar", "TND", symbol = "د.ت", minorUnit = 3, numericCode = 788),
            Currency("Turkish Lira", "TRY", symbol = null, minorUnit = 2, numericCode = 949),
            Currency("Turkmenistan New Manat", "TMT", symbol = "m", minorUnit = 2, numericCode = 934),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("Australian Dollar", "AUD", symbol = "$", minorUnit = 2, numericCode = 36),
            Currency("Uganda Shilling", "UGX", symbol = "Sh", minorUnit = 0, numericCode = 800),
            Currency("Hryvnia", "UAH", symbol = "₴", minorUnit = 2, numericCode = 980),
            Currency("UAE Dirham", "AED", symbol = null, minorUnit = 2, numericCode = 784),
            Currency("Pound Sterling", "GBP", symbol = "£", minorUnit = 2, numericCode = 826),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("US Dollar (Next day)", "USN", symbol = null, minorUnit = 2, numericCode = 997),
            Currency("Peso Uruguayo", "UYU", symbol = "$", minorUnit = 2, numericCode = 858),
            Currency("Uruguay Peso en Unidades Indexadas (UI)", "UYI", symbol = null, minorUnit = 0, numericCode = 940),
            Currency("Unidad Previsional", "UYW", symbol = null, minorUnit = 4, numericCode = 927),
            Currency("Uzbekistan Sum", "UZS", symbol = null, minorUnit = 2, numericCode = 860),
            Currency("Vatu", "VUV", symbol = "Vt", minorUnit = 0, numericCode = 548),
            Currency("Bolívar Soberano", "VES", symbol = null, minorUnit = 2, numericCode = 928),
            Currency("Bolívar Soberano", "VED", symbol = null, minorUnit = 2, numericCode = 926),
            Currency("Dong", "VND", symbol = "₫", minorUnit = 0, numericCode = 704),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("US Dollar", "USD", symbol = "$", minorUnit = 2, numericCode = 840),
            Currency("CFP Franc", "XPF", symbol = "₣", minorUnit = 0, numericCode = 953),
            Currency("Moroccan Dirham", "MAD", symbol = "د.م.", minorUnit = 2, numericCode = 504),
            Currency("Yemeni Rial", "YER", symbol = "﷼", minorUnit = 2, numericCode = 886),
            Currency("Zambian Kwacha", "ZMW", symbol = "ZK", minorUnit = 2, numericCode = 967),
            Currency("Zimbabwe Dollar", "ZWL", symbol = "$", minorUnit = 2, numericCode = 932),
        )

        /**
         * Maps each code to one Currency. associateBy keeps the last element seen for a repeated
         * key, and "last" here follows HashSet iteration order, which is based on identity hash
         * codes. So which of the several EUR objects ends up stored is not fixed between runs,
         * though all of them carry equal fields. Within one process the map is built once, so
         * every lookup of "EUR" returns that same stored object. An object taken from `all` may
         * still not be == to it. Keys are the exact code strings from the table.
         */
        private val allByCode = all.associateBy { it.code }

        /**
         * Lookup for codes the caller expects to be valid. Unknown input makes error() throw an
         * IllegalStateException whose message includes the rejected code. Example: forCode("EUR")
         * returns the euro entry with minorUnit 2 and numericCode 978. forCode("eur"), forCode("
         * EUR") and forCode("") all throw, because the lookup is exact and case-sensitive, with no
         * trimming.
         */
        fun forCode(code: String): Currency {
            // The elvis operator is the only failure path. A null from forCodeOrNull, meaning no
            // table row has this code, turns into the thrown error, so this method never returns
            // null.
            return forCodeOrNull(code) ?: error("Invalid ISO 4217 currency code: $code")
        }

        /**
         * Non-throwing lookup for codes that may be invalid, such as external input. It returns
         * null when no row has exactly this code and leaves the fallback to the caller. Example:
         * "USD" resolves to the US Dollar entry, while "usd" or "USD " returns null, since no case
         * folding or trimming happens.
         */
        fun forCodeOrNull(code: String): Currency? {
            // A plain hash-map get on the map built once at initialization, so repeated calls for
            // the same code return the same stored object that forCode returns.
            return allByCode[code]
        }
    }
}
