/*
 * Maps international telephone calling codes to countries, each given by a string resource for its
 * display name, a two-letter code, a three-letter code and the numeric calling code. One static
 * table, sorted by ascending calling code, backs every lookup. Lookups run as a binary search by
 * number, as linear scans by two- or three-letter code, or as a device-based lookup that reads the
 * SIM, then the network, then the default locale and passes the value to one of the scans. Each
 * lookup returns a new copy of a table row, so callers can change what they get without touching
 * the table. The nested row type can be written to and read from the library's stream format and
 * Android parcels, in the same field order on both sides.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;

import java.io.IOException;
import java.util.Locale;

/**
 * Holds only static members and the nested row type; the table is reachable from outside only
 * through copies.
 */
public class CountriesCallingCodes {

    /**
     * The shortest codes in the table, such as 1 and 7, have one digit and the longest, 6189162
     * and 6189164, have seven, which matches these two bounds.
     */
    public static final int MIN_COUNTRY_CALLING_CODE_LENGTH = 1;
    public static final int MAX_COUNTRY_CALLING_CODE_LENGTH = 7;
    /**
     * Code 1 is shared by the first two table rows (US and CA), so findCountryCallingCode answers
     * it through USA_COUNTRY_CALLING_CODE_INDEX instead of the search.
     */
    private static final int USA_COUNTRY_CALLING_CODE = 1;
    /**
     * Must stay the position of the US row in COUNTRIES_CALLING_CODES; if that row moves and this
     * index does not, a lookup of code 1 returns whatever row sits at position 0.
     */
    private static final int USA_COUNTRY_CALLING_CODE_INDEX = 0;

    /**
     * Rows must stay in ascending order of calling code because findCountryCallingCode
     * binary-searches this array; a row placed out of order can make lookups of it or its
     * neighbours return null. Some countries appear more than once with different codes, for
     * example KZ with 76 and 77, DO with 1809, 1829 and 1849, PR with 1787 and 1939, and VA with
     * 379 and 39066. A lookup by number reaches each such row separately, while the letter-code
     * lookups return the first row in table order.
     */
    private static final CountryCallingCode[] COUNTRIES_CALLING_CODES = new CountryCallingCode[]{
            new CountryCallingCode(R.string.country_US, "US", "USA", USA_COUNTRY_CALLING_CODE),
            new CountryCallingCode(R.string.country_CA, "CA", "CAN", 1),
            new CountryCallingCode(R.string.country_RU, "RU", "RUS", 7),
            new CountryCallingCode(R.string.country_EG, "EG", "EGY", 20),
            new CountryCallingCode(R.string.country_ZA, "ZA", "ZAF", 27),
            new CountryCallingCode(R.string.country_GR, "GR", "GRC", 30),
            new CountryCallingCode(R.string.country_NL, "NL", "NLD", 31),
            new CountryCallingCode(R.string.country_BE, "BE", "BEL", 32),
            new CountryCallingCode(R.string.country_FR, "FR", "FRA", 33),
            new CountryCallingCode(R.string.country_ES, "ES", "ESP", 34),
            new CountryCallingCode(R.string.country_HU, "HU", "HUN", 36),
            new CountryCallingCode(R.string.country_IT, "IT", "ITA", 39),
            new CountryCallingCode(R.string.country_RO, "RO", "ROU", 40),
            new CountryCallingCode(R.string.country_CH, "CH", "CHE", 41),
            new CountryCallingCode(R.string.country_AT, "AT", "AUT", 43),
            new CountryCallingCode(R.string.country_GB, "GB", "GBR", 44),
            new CountryCallingCode(R.string.country_DK, "DK", "DNK", 45),
            new CountryCallingCode(R.string.country_SE, "SE", "SWE", 46),
            new CountryCallingCode(R.string.country_NO, "NO", "NOR", 47),
            new CountryCallingCode(R.string.country_PL, "PL", "POL", 48),
            new CountryCallingCode(R.string.country_DE, "DE", "DEU", 49),
            new CountryCallingCode(R.string.country_PE, "PE", "PER", 51),
            new CountryCallingCode(R.string.country_MX, "MX", "MEX", 52),
            new CountryCallingCode(R.string.country_CU, "CU", "CUB", 53),
            new CountryCallingCode(R.string.country_AR, "AR", "ARG", 54),
            new CountryCallingCode(R.string.country_BR, "BR", "BRA", 55),
            new CountryCallingCode(R.string.country_CL, "CL", "CHL", 56),
            new CountryCallingCode(R.string.country_CO, "CO", "COL", 57),
            new CountryCallingCode(R.string.country_VE, "VE", "VEN", 58),
            new CountryCallingCode(R.string.country_MY, "MY", "MYS", 60),
            new CountryCallingCode(R.string.country_AU, "AU", "AUS", 61),
            new CountryCallingCode(R.string.country_ID, "ID", "IDN", 62),
            new CountryCallingCode(R.string.country_PH, "PH", "PHL", 63),
            new CountryCallingCode(R.string.country_NZ, "NZ", "NZL", 64),
            new CountryCallingCode(R.string.country_SG, "SG", "SGP", 65),
            new CountryCallingCode(R.string.country_TH, "TH", "THA", 66),
            new CountryCallingCode(R.string.country_KZ, "KZ", "KAZ", 76),
            new CountryCallingCode(R.string.country_KZ, "KZ", "KAZ", 77),
            new CountryCallingCode(R.string.country_JP, "JP", "JPN", 81),
            new CountryCallingCode(R.string.country_KR, "KR", "KOR", 82),
            new CountryCallingCode(R.string.country_VN, "VN", "VNM", 84),
            new CountryCallingCode(R.string.country_CN, "CN", "CHN", 86),
            new CountryCallingCode(R.string.country_TR, "TR", "TUR", 90),
            new CountryCallingCode(R.string.country_IN, "IN", "IND", 91),
            new CountryCallingCode(R.string.country_PK, "PK", "PAK", 92),
            new CountryCallingCode(R.string.country_AF, "AF", "AFG", 93),
            new CountryCallingCode(R.string.country_LK, "LK", "LKA", 94),
            new CountryCallingCode(R.string.country_MM, "MM", "MMR", 95),
            new CountryCallingCode(R.string.country_IR, "IR", "IRN", 98),
            new CountryCallingCode(R.string.country_MA, "MA", "MAR", 212),
            new CountryCallingCode(R.string.country_DZ, "DZ", "DZA", 213),
            new CountryCallingCode(R.string.country_TN, "TN", "TUN", 216),
            new CountryCallingCode(R.string.country_LY, "LY", "LBY", 218),
            new CountryCallingCode(R.string.country_GM, "GM", "GMB", 220),
            new CountryCallingCode(R.string.country_SN, "SN", "SEN", 221),
            new CountryCallingCode(R.string.country_MR, "MR", "MRT", 222),
            new CountryCallingCode(R.string.country_ML, "ML", "MLI", 223),
            new CountryCallingCode(R.string.country_GN, "GN", "GIN", 224),
            new CountryCallingCode(R.string.country_CI, "CI", "CIV", 225),
            new CountryCallingCode(R.string.country_BF, "BF", "BFA", 226),
            new CountryCallingCode(R.string.country_NE, "NE", "NER", 227),
            new CountryCallingCode(R.string.country_TG, "TG", "TGO", 228),
            new CountryCallingCode(R.string.country_BJ, "BJ", "BEN", 229),
            new CountryCallingCode(R.string.country_MU, "MU", "MUS", 230),
            new CountryCallingCode(R.string.country_LR, "LR", "LBR", 231),
            new CountryCallingCode(R.string.country_SL, "SL", "SLE", 232),
            new CountryCallingCode(R.string.country_GH, "GH", "GHA", 233),
            new CountryCallingCode(R.string.country_NG, "NG", "NGA", 234),
            new CountryCallingCode(R.string.country_TD, "TD", "TCD", 235),
            new CountryCallingCode(R.string.country_CF, "CF", "CAF", 236),
            new CountryCallingCode(R.string.country_CM, "CM", "CMR", 237),
            new CountryCallingCode(R.string.country_CV, "CV", "CPV", 238),
            new CountryCallingCode(R.string.country_ST, "ST", "STP", 239),
            new CountryCallingCode(R.string.country_GQ, "GQ", "GNQ", 240),
            new CountryCallingCode(R.string.country_GA, "GA", "GAB", 241),
            new CountryCallingCode(R.string.country_CG, "CG", "COG", 242),
            new CountryCallingCode(R.string.country_CD, "CD", "COD", 243),
            new CountryCallingCode(R.string.country_AO, "AO", "AGO", 244),
            new CountryCallingCode(R.string.country_GW, "GW", "GNB", 245),
            new CountryCallingCode(R.string.country_SC, "SC", "SYC", 248),
            new CountryCallingCode(R.string.country_SD, "SD", "SDN", 249),
            new CountryCallingCode(R.string.country_RW, "RW", "RWA", 250),
            new CountryCallingCode(R.string.country_ET, "ET", "ETH", 251),
            new CountryCallingCode(R.string.country_SO, "SO", "SOM", 252),
            new CountryCallingCode(R.string.country_DJ, "DJ", "DJI", 253),
            new CountryCallingCode(R.string.country_KE, "KE", "KEN", 254),
            new CountryCallingCode(R.string.country_TZ, "TZ", "TZA", 255),
            new CountryCallingCode(R.string.country_UG, "UG", "UGA", 256),
            new CountryCallingCode(R.string.country_BI, "BI", "BDI", 257),
            new CountryCallingCode(R.string.country_MZ, "MZ", "MOZ", 258),
            new CountryCallingCode(R.string.country_ZM, "ZM", "ZMB", 260),
            new CountryCallingCode(R.string.country_MG, "MG", "MDG", 261),
            new CountryCallingCode(R.string.country_YT, "YT", "MYT", 262),
            new CountryCallingCode(R.string.country_ZW, "ZW", "ZWE", 263),
            new CountryCallingCode(R.string.country_NA, "NA", "NAM", 264),
            new CountryCallingCode(R.string.country_MW, "MW", "MWI", 265),
            new CountryCallingCode(R.string.country_LS, "LS", "LSO", 266),
            new CountryCallingCode(R.string.country_BW, "BW", "BWA", 267),
            new CountryCallingCode(R.string.country_SZ, "SZ", "SWZ", 268),
            new CountryCallingCode(R.string.country_KM, "KM", "COM", 269),
            new CountryCallingCode(R.string.country_SH, "SH", "SHN", 290),
            new CountryCallingCode(R.string.country_ER, "ER", "ERI", 291),
            new CountryCallingCode(R.string.country_AW, "AW", "ABW", 297),
            new CountryCallingCode(R.string.country_FO, "FO", "FRO", 298),
            new CountryCallingCode(R.string.country_GL, "GL", "GRL", 299),
            new CountryCallingCode(R.string.country_GI, "GI", "GIB", 350),
            new CountryCallingCode(R.string.country_PT, "PT", "PRT", 351),
            new CountryCallingCode(R.string.country_LU, "LU", "LUX", 352),
            new CountryCallingCode(R.string.country_IE, "IE", "IRL", 353),
            new CountryCallingCode(R.string.country_IS, "IS", "ISL", 354),
            new CountryCallingCode(R.string.country_AL, "AL", "ALB", 355),
            new CountryCallingCode(R.string.country_MT, "MT", "MLT", 356),
            new CountryCallingCode(R.string.country_CY, "CY", "CYP", 357),
            new CountryCallingCode(R.string.country_FI, "FI", "FIN", 358),
            new CountryCallingCode(R.string.country_BG, "BG", "BGR", 359),
            new CountryCallingCode(R.string.country_LT, "LT", "LTU", 370),
            new CountryCallingCode(R.string.country_LV, "LV", "LVA", 371),
            new CountryCallingCode(R.string.country_EE, "EE", "EST", 372),
            new CountryCallingCode(R.string.country_MD, "MD", "MDA", 373),
            new CountryCallingCode(R.string.country_AM, "AM", "ARM", 374),
            new CountryCallingCode(R.string.country_BY, "BY", "BLR", 375),
            new CountryCallingCode(R.string.country_AD, "AD", "AND", 376),
            new CountryCallingCode(R.string.country_MC, "MC", "MCO", 377),
            new CountryCallingCode(R.string.country_SM, "SM", "SMR", 378),
            new CountryCallingCode(R.string.country_VA, "VA", "VAT", 379),
            new CountryCallingCode(R.string.country_UA, "UA", "UKR", 380),
            new CountryCallingCode(R.string.country_RS, "RS", "SRB", 381),
            new CountryCallingCode(R.string.country_ME, "ME", "MNE", 382),
            new CountryCallingCode(R.string.country_XK, "XK", "KOS", 383),
            new CountryCallingCode(R.string.country_HR, "HR", "HRV", 385),
            new CountryCallingCode(R.string.country_SI, "SI", "SVN", 386),
            new CountryCallingCode(R.string.country_BA, "BA", "BIH", 387),
            new CountryCallingCode(R.string.country_MK, "MK", "MKD", 389),
            new CountryCallingCode(R.string.country_CZ, "CZ", "CZE", 420),
            new CountryCallingCode(R.string.country_SK, "SK", "SVK", 421),
            new CountryCallingCode(R.string.country_LI, "LI", "LIE", 423),
            new CountryCallingCode(R.string.country_FK, "FK", "FLK", 500),
            new CountryCallingCode(R.string.country_BZ, "BZ", "BLZ", 501),
            new CountryCallingCode(R.string.country_GT, "GT", "GTM", 502),
            new CountryCallingCode(R.string.country_SV, "SV", "SLV", 503),
            new CountryCallingCode(R.string.country_HN, "HN", "HND", 504),
            new CountryCallingCode(R.string.country_NI, "NI", "NIC", 505),
            new CountryCallingCode(R.string.country_CR, "CR", "CRC", 506),
            new CountryCallingCode(R.string.country_PA, "PA", "PAN", 507),
            new CountryCallingCode(R.string.country_PM, "PM", "SPM", 508),
            new CountryCallingCode(R.string.country_HT, "HT", "HTI", 509),
            new CountryCallingCode(R.string.country_BL, "BL", "BLM", 590),
            new CountryCallingCode(R.string.country_BO, "BO", "BOL", 591),
            new CountryCallingCode(R.string.country_GY, "GY", "GUY", 592),
            new CountryCallingCode(R.string.country_EC, "EC", "ECU", 593),
            new CountryCallingCode(R.string.country_PY, "PY", "PRY", 595),
            new CountryCallingCode(R.string.country_SR, "SR", "SUR", 597),
            new CountryCallingCode(R.string.country_UY, "UY", "URY", 598),
            new CountryCallingCode(R.string.country_BQ, "BQ", "BES", 599),
            new CountryCallingCode(R.string.country_TL, "TL", "TLS", 670),
            new CountryCallingCode(R.string.country_AQ, "AQ", "ATA", 672),
            new CountryCallingCode(R.string.country_BN, "BN", "BRN", 673),
            new CountryCallingCode(R.string.country_NR, "NR", "NRU", 674),
            new CountryCallingCode(R.string.country_PG, "PG", "PNG", 675),
            new CountryCallingCode(R.string.country_TO, "TO", "TON", 676),
            new CountryCallingCode(R.string.country_SB, "SB", "SLB", 677),
            new CountryCallingCode(R.string.country_VU, "VU", "VUT", 678),
            new CountryCallingCode(R.string.country_FJ, "FJ", "FJI", 679),
            new CountryCallingCode(R.string.country_PW, "PW", "PLW", 680),
            new CountryCallingCode(R.string.country_WF, "WF", "WLF", 681),
            new CountryCallingCode(R.string.country_CK, "CK", "COK", 682),
            new CountryCallingCode(R.string.country_NU, "NU", "NIU", 683),
            new CountryCallingCode(R.string.country_WS, "WS", "WSM", 685),
            new CountryCallingCode(R.string.country_KI, "KI", "KIR", 686),
            new CountryCallingCode(R.string.country_NC, "NC", "NCL", 687),
            new CountryCallingCode(R.string.country_TV, "TV", "TUV", 688),
            new CountryCallingCode(R.string.country_PF, "PF", "PYF", 689),
            new CountryCallingCode(R.string.country_TK, "TK", "TKL", 690),
            new CountryCallingCode(R.string.country_FM, "FM", "FSM", 691),
            new CountryCallingCode(R.string.country_MH, "MH", "MHL", 692),
            new CountryCallingCode(R.string.country_KP, "KP", "PRK", 850),
            new CountryCallingCode(R.string.country_HK, "HK", "HKG", 852),
            new CountryCallingCode(R.string.country_MO, "MO", "MAC", 853),
            new CountryCallingCode(R.string.country_KH, "KH", "KHM", 855),
            new CountryCallingCode(R.string.country_LA, "LA", "LAO", 856),
            new CountryCallingCode(R.string.country_PN, "PN", "PCN", 870),
            new CountryCallingCode(R.string.country_BD, "BD", "BGD", 880),
            new CountryCallingCode(R.string.country_TW, "TW", "TWN", 886),
            new CountryCallingCode(R.string.country_MV, "MV", "MDV", 960),
            new CountryCallingCode(R.string.country_LB, "LB", "LBN", 961),
            new CountryCallingCode(R.string.country_JO, "JO", "JOR", 962),
            new CountryCallingCode(R.string.country_SY, "SY", "SYR", 963),
            new CountryCallingCode(R.string.country_IQ, "IQ", "IRQ", 964),
            new CountryCallingCode(R.string.country_KW, "KW", "KWT", 965),
            new CountryCallingCode(R.string.country_SA, "SA", "SAU", 966),
            new CountryCallingCode(R.string.country_YE, "YE", "YEM", 967),
            new CountryCallingCode(R.string.country_OM, "OM", "OMN", 968),
            new CountryCallingCode(R.string.country_AE, "AE", "ARE", 971),
            new CountryCallingCode(R.string.country_IL, "IL", "ISR", 972),
            new CountryCallingCode(R.string.country_BH, "BH", "BHR", 973),
            new CountryCallingCode(R.string.country_QA, "QA", "QAT", 974),
            new CountryCallingCode(R.string.country_BT, "BT", "BTN", 975),
            new CountryCallingCode(R.string.country_MN, "MN", "MNG", 976),
            new CountryCallingCode(R.string.country_NP, "NP", "NPL", 977),
            new CountryCallingCode(R.string.country_TJ, "TJ", "TJK", 992),
            new CountryCallingCode(R.string.country_TM, "TM", "TKM", 993),
            new CountryCallingCode(R.string.country_AZ, "AZ", "AZE", 994),
            new CountryCallingCode(R.string.country_GE, "GE", "GEO", 995),
            new CountryCallingCode(R.string.country_KG, "KG", "KGZ", 996),
            new CountryCallingCode(R.string.country_UZ, "UZ", "UZB", 998),
            new CountryCallingCode(R.string.country_BS, "BS", "BHS", 1242),
            new CountryCallingCode(R.string.country_BB, "BB", "BRB", 1246),
            new CountryCallingCode(R.string.country_AI, "AI", "AIA", 1264),
            new CountryCallingCode(R.string.country_AG, "AG", "ATG", 1268),
            new CountryCallingCode(R.string.country_VG, "VG", "VGB", 1284),
            new CountryCallingCode(R.string.country_VI, "VI", "VIR", 1340),
            new CountryCallingCode(R.string.country_KY, "KY", "CYM", 1345),
            new CountryCallingCode(R.string.country_BM, "BM", "BMU", 1441),
            new CountryCallingCode(R.string.country_GD, "GD", "GRD", 1473),
            new CountryCallingCode(R.string.country_MF, "MF", "MAF", 1599),
            new CountryCallingCode(R.string.country_TC, "TC", "TCA", 1649),
            new CountryCallingCode(R.string.country_MS, "MS", "MSR", 1664),
            new CountryCallingCode(R.string.country_MP, "MP", "MNP", 1670),
            new CountryCallingCode(R.string.country_GU, "GU", "GUM", 1671),
            new CountryCallingCode(R.string.country_AS, "AS", "ASM", 1684),
            new CountryCallingCode(R.string.country_LC, "LC", "LCA", 1758),
            new CountryCallingCode(R.string.country_DM, "DM", "DMA", 1767),
            new CountryCallingCode(R.string.country_VC, "VC", "VCT", 1784),
            new CountryCallingCode(R.string.country_PR, "PR", "PRI", 1787),
            new CountryCallingCode(R.string.country_DO, "DO", "DOM", 1809),
            new CountryCallingCode(R.string.country_DO, "DO", "DOM", 1829),
            new CountryCallingCode(R.string.country_DO, "DO", "DOM", 1849),
            new CountryCallingCode(R.string.country_TT, "TT", "TTO", 1868),
            new CountryCallingCode(R.string.country_KN, "KN", "KNA", 1869),
            new CountryCallingCode(R.string.country_JM, "JM", "JAM", 1876),
            new CountryCallingCode(R.string.country_PR, "PR", "PRI", 1939),
            new CountryCallingCode(R.string.country_VA, "VA", "VAT", 39066),
            new CountryCallingCode(R.string.country_IM, "IM", "IMN", 441624),
            new CountryCallingCode(R.string.country_CC, "CC", "CCK", 6189162),
            new CountryCallingCode(R.string.country_CX, "CX", "CXR", 6189164)
    };

    /* Finds the CountryCallingCode by the country calling code. */
    public static CountryCallingCode findCountryCallingCode(int callingCode) {
        /* Perform the binary search. */
        int minIndex = 0;
        // The search window is inclusive at both ends, so maxIndex starts at the last valid index
        // rather than at the length.
        int maxIndex = COUNTRIES_CALLING_CODES.length - 1;

        /* Calling code 1 is shared by several countries; always resolve it to USA. */
        if (callingCode == USA_COUNTRY_CALLING_CODE) {
            // Without this check the search could stop on either of the two rows with code 1,
            // depending on where the midpoints fall, so the result is pinned to index 0.
            return COUNTRIES_CALLING_CODES[USA_COUNTRY_CALLING_CODE_INDEX].duplicate();
        }

        // The loop ends when the window is empty. A code that lies between two table values, such
        // as 2 (between 1 and 7), or any code of zero or below, shrinks the window to nothing and
        // falls through to null.
        while (maxIndex >= minIndex) {
            /* Calculate the middle index. */
            int index = (maxIndex + minIndex) / 2;

            // The private field of the nested class is read directly, which Java allows because
            // the nested class is a member of this class.
            int currentCallingCode = COUNTRIES_CALLING_CODES[index].mCallingCode;
            // Apart from 1, which is handled above, every calling code appears in exactly one row,
            // so a match here is the single row for that number.
            if (currentCallingCode == callingCode) {
                /* We found what we were looking for. */
                return COUNTRIES_CALLING_CODES[index].duplicate();
            }

            /* Narrow the search. */
            if (currentCallingCode < callingCode) {
                // The probed index is skipped because it is known not to match. Setting minIndex
                // to index instead would stop the window from shrinking when minIndex and maxIndex
                // are adjacent, since the floor division keeps picking minIndex.
                minIndex = index + 1;
            } else {
                // Likewise the probed index is excluded from the upper side. Leaving maxIndex at
                // index would loop forever once the window holds one non-matching row.
                maxIndex = index - 1;
            }
        }

        // No row has this code; callers must handle a null result.
        return null;
    }

    /**
     * Returns a copy of the first row, in table order, whose two-letter code matches according to
     * TextUtils.equalsIgnoreCase, or null when there is none.
     */
    public static CountryCallingCode findCountryCallingCodeByIso2(String countryCode) {
        // Null input and input of any other length are rejected before the scan, so a value with
        // surrounding spaces, such as " GB", finds nothing.
        if (countryCode == null || countryCode.length() != 2) {
            return null;
        }
        // A linear scan is used because the table is ordered by calling code, not by letter code.
        // For a country listed several times, the row with the lowest code wins: "PR" gives 1787,
        // not 1939, and "KZ" gives 76.
        for (int i = 0; i < COUNTRIES_CALLING_CODES.length; ++i) {
            if (TextUtils.equalsIgnoreCase(countryCode, COUNTRIES_CALLING_CODES[i].mCountryCodeIso2)) {
                return COUNTRIES_CALLING_CODES[i].duplicate();
            }
        }
        return null;
    }

    /**
     * Same scan as the two-letter lookup but against the three-letter codes; for example "DOM"
     * gives the 1809 row.
     */
    public static CountryCallingCode findCountryCallingCodeByIso3(String countryCode) {
        if (countryCode == null || countryCode.length() != 3) {
            return null;
        }
        for (int i = 0; i < COUNTRIES_CALLING_CODES.length; ++i) {
            if (TextUtils.equalsIgnoreCase(countryCode, COUNTRIES_CALLING_CODES[i].mCountryCodeIso3)) {
                return COUNTRIES_CALLING_CODES[i].duplicate();
            }
        }
        return null;
    }

    /**
     * Works out the device's country in up to three steps and returns null when no step produces a
     * match or when any step throws.
     */
    public static CountryCallingCode getCurrentCountryCallingCode(Context context) {
        try {
            /* First, try to find the country by the SIM country code. */
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService may return null; calling a method on it then throws
            // NullPointerException, which the catch below turns into a null result.
            String countryCodeIso2 = telephonyManager.getSimCountryIso();
            // When the SIM has no country value, the network the device is registered on is tried
            // next.
            if (TextUtils.isEmpty(countryCodeIso2)) {
                /* Try to find the country by the network country code. */
                countryCodeIso2 = telephonyManager.getNetworkCountryIso();
            }
            // Once the SIM or network gives a value, the result of its two-letter lookup is
            // returned as is, even when that is null. The locale is consulted only when both
            // values are empty.
            if (!TextUtils.isEmpty(countryCodeIso2)) {
                return findCountryCallingCodeByIso2(countryCodeIso2);
            }

            /* Try to find the country by the current locale. */
            String countryCodeIso3 = Locale.getDefault().getISO3Country();
            // Locale.getISO3Country returns an empty string when the default locale has no
            // country, and throws MissingResourceException when the country has no three-letter
            // code. The empty case ends below with null and the throwing case ends in the catch.
            if (!TextUtils.isEmpty(countryCodeIso3)) {
                return findCountryCallingCodeByIso3(countryCodeIso3);
            }
            return null;
        } catch (Exception exception) {
            // Any failure, such as a missing telephony service or a locale without a three-letter
            // code, gives the same null as finding no country.
            return null;
        }
    }

    /**
     * Builds a new array in table order, so by ascending calling code and including the repeated
     * countries, filled with copies. Callers may sort or edit it without affecting later lookups.
     */
    public static CountryCallingCode[] getCountriesCallingCodes() {
        CountryCallingCode[] ret = new CountryCallingCode[COUNTRIES_CALLING_CODES.length];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = COUNTRIES_CALLING_CODES[i].duplicate();
        }
        return ret;
    }

    /**
     * Value type for one table row. It can be changed through assign and readFromStream, which is
     * why every outer lookup hands out copies.
     */
    public static class CountryCallingCode implements SerializableItf, Parcelable {

        /**
         * writeToStream writes this value before the fields, and readFromStream passes it to
         * Utils.deserializeDataFormatVersion as the expected version.
         */
        private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

        /**
         * Start at 0 for the numbers and null for the strings; an instance built with the
         * no-argument constructor keeps these until it is filled.
         */
        private int mCountryNameResId = 0;
        private String mCountryCodeIso2 = null;
        private String mCountryCodeIso3 = null;
        private int mCallingCode = 0;

        /**
         * Creates an empty row that readFromStream or assign can fill.
         */
        public CountryCallingCode() {
        }

        public CountryCallingCode(int countryNameResId, String codeIso2, String codeIso3, int callingCode) {
            mCountryNameResId = countryNameResId;
            mCountryCodeIso2 = codeIso2;
            mCountryCodeIso3 = codeIso3;
            mCallingCode = callingCode;
        }

        /**
         * Copy constructor used by duplicate. A null argument leaves the new object at its
         * defaults, because assign ignores null.
         */
        public CountryCallingCode(CountryCallingCode rhs) {
            assign(rhs);
        }

        /**
         * Reads the four fields in the order writeToParcel writes them. The loader is accepted to
         * satisfy ClassLoaderCreator but is not used, since the fields are only ints and strings.
         */
        public CountryCallingCode(Parcel in, ClassLoader loader) {
            mCountryNameResId = in.readInt();
            mCountryCodeIso2 = in.readString();
            mCountryCodeIso3 = in.readString();
            mCallingCode = in.readInt();
        }

        @NonNull
        public CountryCallingCode duplicate() {
            // The fields are ints and immutable strings, so this field-by-field copy shares no
            // changeable state with the source.
            return new CountryCallingCode(this);
        }

        public void assign(CountryCallingCode rhs) {
            // A null source leaves this object unchanged rather than clearing it.
            if (rhs != null) {
                mCountryNameResId = rhs.mCountryNameResId;
                mCountryCodeIso2 = rhs.mCountryCodeIso2;
                mCountryCodeIso3 = rhs.mCountryCodeIso3;
                mCallingCode = rhs.mCallingCode;
            }
        }

        public int getCountryNameResId() {
            return mCountryNameResId;
        }

        public String getCountryCodeIso2() {
            return mCountryCodeIso2;
        }

        public String getCountryCodeIso3() {
            return mCountryCodeIso3;
        }

        public int getCallingCode() {
            return mCallingCode;
        }

        @Override
        public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
            // Stream layout is a version marker, then the name resource id, the two-letter code,
            // the three-letter code and the calling code; readFromStream must read in exactly this
            // order.
            Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
            // Android resource ids are generated at build time and are not guaranteed to stay the
            // same across builds, so this stored value refers to the build that wrote it.
            ostream.writeInt(mCountryNameResId);
            ostream.writeString(mCountryCodeIso2);
            ostream.writeString(mCountryCodeIso3);
            ostream.writeInt(mCallingCode);
        }

        @Override
        public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
            // Reads the fields back in the order writeToStream wrote them, overwriting every field
            // of this object.
            Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
            mCountryNameResId = istream.readInt();
            mCountryCodeIso2 = istream.readString();
            mCountryCodeIso3 = istream.readString();
            mCallingCode = istream.readInt();
        }

        /**
         * Compares all four fields. The same reference counts as equal without any field check,
         * and null counts as different.
         */
        public boolean equalsTo(CountryCallingCode rhs) {
            if (rhs != this) {
                if (rhs == null)
                    return false;
                if (mCountryNameResId != rhs.mCountryNameResId)
                    return false;
                // The string fields may be null on either side, for example in an object built
                // with the no-argument constructor, so they go through TextUtils.equals rather
                // than a method call on one of them.
                if (!TextUtils.equals(mCountryCodeIso2, rhs.mCountryCodeIso2))
                    return false;
                if (!TextUtils.equals(mCountryCodeIso3, rhs.mCountryCodeIso3))
                    return false;
                if (mCallingCode != rhs.mCallingCode)
                    return false;
            }
            return true;
        }

        public static boolean equalsTo(CountryCallingCode lhs, CountryCallingCode rhs) {
            // Null-tolerant form: two nulls are equal and exactly one null is not; otherwise the
            // comparison is the instance equalsTo.
            return lhs != null ? lhs.equalsTo(rhs) : rhs == null;
        }

        @Override
        public String toString() {
            // For the UK row this gives "CountryCallingCode: GB [44]"; the name resource and the
            // three-letter code are left out.
            return "CountryCallingCode: " + mCountryCodeIso2 + " [" + mCallingCode + "]";
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Field order must match the Parcel constructor above. Parcel.writeString and
            // readString carry null strings through, so an empty row survives the round trip.
            out.writeInt(mCountryNameResId);
            out.writeString(mCountryCodeIso2);
            out.writeString(mCountryCodeIso3);
            out.writeInt(mCallingCode);
        }

        /**
         * Android looks this creator up by the name CREATOR. The ClassLoaderCreator form lets the
         * framework pass a class loader, which the constructor ignores.
         */
        public static final ClassLoaderCreator<CountryCallingCode> CREATOR = new ClassLoaderCreator<CountryCallingCode>() {
            @Override
            public CountryCallingCode createFromParcel(Parcel source) {
                // The one-argument form forwards with a null loader, which makes no difference
                // because the loader is unused.
                return this.createFromParcel(source, null);
            }

            @Override
            public CountryCallingCode createFromParcel(Parcel source, ClassLoader loader) {
                return new CountryCallingCode(source, loader);
            }

            @Override
            public CountryCallingCode[] newArray(int size) {
                // Returns an array of nulls of the requested size for the framework to fill.
                return new CountryCallingCode[size];
            }
        };

    }

}
