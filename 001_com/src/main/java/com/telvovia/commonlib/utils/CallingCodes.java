/*
 * Holds a fixed table of countries and answers lookups over it by id, by calling code, by ISO
 * code, or by the device's SIM, network or locale country. Each entry pairs a name string resource
 * with two- and three-letter ISO codes and a telephone calling code. Every lookup scans the table
 * linearly in its declared order. Searches that can return several entries fill a per-thread
 * reusable list and then copy it into an array, so the list never leaves this class. The device
 * lookup only works out an ISO code and then hands it to the ISO search.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.veldevex.bullhorn.R;

import java.util.ArrayList;
import java.util.Locale;

public class CallingCodes {

    /**
     * The table's calling codes run from one digit (1 and 7) up to seven digits, which matches
     * these bounds.
     */
    public static final int MAX_CALLING_CODE_LENGTH = 7;
    public static final int MIN_CALLING_CODE_LENGTH = 1;

    /**
     * This zero-length array is the type argument for toArray. For an empty list, toArray returns
     * this same instance, so every empty result from any search is this one shared array.
     */
    private static final Entry[] NO_ENTRIES = new Entry[0];

    /**
     * Returns the table array itself, not a copy, in declared order. It is the same array that
     * every lookup here scans.
     */
    @NonNull
    public static Entry[] getEntries() {
        return ENTRIES;
    }

    /**
     * Returns the first entry whose generated id matches, or null. No table entry has an empty
     * two-letter code, so none has id INVALID_ID (0), and passing 0 always yields null.
     */
    public static Entry findEntryById(long id) {
        for (Entry entry : ENTRIES) {
            if (entry.getId() == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Two passes give a fixed order. The first pass adds at most one matching entry that passes
     * the containsIgnoreCase test against "US". The second pass adds every other match in table
     * order. For calling code 1 the table holds CA before US, so the result is [US, CA]. A code
     * with no match yields the shared empty array.
     */
    @NonNull
    public static Entry[] findEntriesByCallingCode(int callingCode) {
        // Takes this thread's list, already cleared of any earlier search's results.
        final ArrayList<Entry> entries = PreAllocatedEntries.prepare();
        final String priorityCountryCodes = "US";
        // Show US before Canada
        for (Entry entry : ENTRIES) {
            if (entry.getCallingCode() == callingCode &&
                    TextUtils.containsIgnoreCase(priorityCountryCodes, entry.mCountryCodeIso2)) {
                entries.add(entry);
                // The break keeps the first pass to a single entry; everything else comes from the
                // second pass.
                break;
            }
        }
        // The negated test here skips the entry the first pass may already have added, so it
        // cannot appear twice.
        for (Entry entry : ENTRIES) {
            if (entry.getCallingCode() == callingCode &&
                    !TextUtils.containsIgnoreCase(priorityCountryCodes, entry.mCountryCodeIso2)) {
                entries.add(entry);
            }
        }
        // When the list holds anything, toArray allocates a new array of the list's size, so the
        // result does not share storage with the reused list.
        return entries.toArray(NO_ENTRIES);
    }

    /**
     * Compares the argument against both the two- and three-letter code of each entry. So "DO" and
     * "DOM" each return all three DO entries, one per calling code, in table order.
     */
    @NonNull
    public static Entry[] findEntriesByCountryIsoCode(String isoCode) {
        // The list is cleared on the way in, so results from an earlier search on this thread
        // cannot leak into this one.
        final ArrayList<Entry> entries = PreAllocatedEntries.prepare();
        for (Entry entry : ENTRIES) {
            if (TextUtils.equalsIgnoreCase(entry.mCountryCodeIso2, isoCode) ||
                    TextUtils.equalsIgnoreCase(entry.mCountryCodeIso3, isoCode)) {
                entries.add(entry);
            }
        }
        return entries.toArray(NO_ENTRIES);
    }

    /**
     * Takes the first non-empty country code from, in turn, the SIM, the current network and the
     * default locale, then returns that country's entries. The two telephony sources give
     * two-letter codes, and the locale gives a three-letter code. The ISO search accepts either
     * form. Any exception yields the shared empty array, for example a null context or a locale
     * whose country has no three-letter mapping.
     */
    @NonNull
    public static Entry[] findEntriesByDeviceConfiguration(Context context) {
        try {
            // getSystemService may return null, for example when the service is not available, so
            // the result is checked before use.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // An empty string from the SIM query falls through to the network query below.
                String iso = telephonyManager.getSimCountryIso();
                if (TextUtils.isEmpty(iso)) {
                    iso = telephonyManager.getNetworkCountryIso();
                }
                if (TextUtils.isEmpty(iso)) {
                    // getISO3Country returns an empty string when the locale has no country, and
                    // the check below then treats that as no answer. It throws when the country
                    // has no three-letter form, which the catch absorbs.
                    iso = Locale.getDefault().getISO3Country();
                }
                if (!TextUtils.isEmpty(iso)) {
                    // Delegates to the ISO search so the matching rules stay in one place.
                    return findEntriesByCountryIsoCode(iso);
                }
            }
        } catch (Exception e) {
            //Nothing to do
        }
        return NO_ENTRIES;
    }

    // ======================================================================
    // class Entry
    // ======================================================================

    public static class Entry {

        /**
         * generateId returns 0 only for a null or empty two-letter code combined with calling code
         * 0, and no table entry has that pair. So this value never matches a real entry.
         */
        public static final long INVALID_ID = 0;

        /**
         * Packed from mCountryCodeIso2 and mCallingCode by generateId. Ids are unique across the
         * table because no pair of two-letter code and calling code repeats.
         */
        private final long mId;
        /**
         * Android string resource id of the display name. Entries for one country with several
         * calling codes (DO, KZ, PR, VA) share the same resource.
         */
        private final int mCountryNameResId;
        private final String mCountryCodeIso2;
        private final String mCountryCodeIso3;
        /**
         * Held as a plain positive int. Search by calling code compares it with ==.
         */
        private final int mCallingCode;

        /**
         * Private, so entries exist only in the static table below. The id is derived once here,
         * so it always agrees with the two-letter code and calling code stored beside it.
         */
        private Entry(int countryNameResId, String countryCodeIso2, String countryCodeIso3, int callingCode) {
            mId = generateId(countryCodeIso2, callingCode);
            mCountryNameResId = countryNameResId;
            mCountryCodeIso2 = countryCodeIso2;
            mCountryCodeIso3 = countryCodeIso3;
            mCallingCode = callingCode;
        }

        public long getId() {
            return mId;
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

        /**
         * Packs each character's low byte into id, earliest character highest, then shifts left 32
         * bits and ORs in the calling code. For "US" and 1, 'U' (0x55) and 'S' (0x53) give 0x5553,
         * and the result is 0x0000555300000001. Two-letter codes use 16 bits, so the shifted value
         * fits in 48 bits and loses nothing.
         */
        private static long generateId(String countryCode, int callingCode) {
            long id = 0;
            if (countryCode != null) {
                for (int i = 0; i < countryCode.length(); ++i) {
                    final int ch = countryCode.charAt(i);
                    // Masking with 0xFF keeps each character's low byte. That is enough for the
                    // uppercase ASCII letters the table uses.
                    id = (id << 8) | ((long) (ch & 0xFF));
                }
            }
            // The calling code fills the low 32 bits. Every table code is positive, so widening it
            // to long sets no high bits that would overwrite the country part.
            return (id << 32) | ((long) callingCode);
        }

        @Override
        public String toString() {
            // Shows only the two-letter code and calling code. Entries of one country, such as the
            // three DO entries, therefore differ only in the bracketed number.
            return "Calling code entry: " + mCountryCodeIso2 + " [" + mCallingCode + "]";
        }
    }

    // ======================================================================
    // class PreAllocatedEntries
    // ======================================================================

    private static class PreAllocatedEntries {

        /**
         * Each thread gets its own list, so searches on different threads never share a buffer.
         * Reusing the list avoids allocating a new one on every search.
         */
        private static final ThreadLocal<ArrayList<Entry>> ENTRIES = new ThreadLocal<ArrayList<Entry>>() {
            @Override
            protected ArrayList<Entry> initialValue() {
                return new ArrayList<>();
            }
        };

        /**
         * Clears the calling thread's list and hands it back. The list stays valid only until the
         * next prepare on the same thread, so every caller copies it into an array before
         * returning and never keeps the list itself.
         */
        @NonNull
        public static ArrayList<Entry> prepare() {
            final ArrayList<Entry> entries = ENTRIES.get();
            entries.clear();
            return entries;
        }
    }

    /**
     * Ordered by two-letter code, and lookups return entries in this order except for the US-first
     * rule in findEntriesByCallingCode. A country with several calling codes appears once per
     * code, and one calling code can belong to several countries, as 1 does for CA and US.
     */
    private static final Entry[] ENTRIES = new Entry[]{
            new Entry(R.string.country_AD, "AD", "AND", 376),
            new Entry(R.string.country_AE, "AE", "ARE", 971),
            new Entry(R.string.country_AF, "AF", "AFG", 93),
            new Entry(R.string.country_AG, "AG", "ATG", 1268),
            new Entry(R.string.country_AI, "AI", "AIA", 1264),
            new Entry(R.string.country_AL, "AL", "ALB", 355),
            new Entry(R.string.country_AM, "AM", "ARM", 374),
            new Entry(R.string.country_AO, "AO", "AGO", 244),
            new Entry(R.string.country_AQ, "AQ", "ATA", 672),
            new Entry(R.string.country_AR, "AR", "ARG", 54),
            new Entry(R.string.country_AS, "AS", "ASM", 1684),
            new Entry(R.string.country_AT, "AT", "AUT", 43),
            new Entry(R.string.country_AU, "AU", "AUS", 61),
            new Entry(R.string.country_AW, "AW", "ABW", 297),
            new Entry(R.string.country_AZ, "AZ", "AZE", 994),
            new Entry(R.string.country_BA, "BA", "BIH", 387),
            new Entry(R.string.country_BB, "BB", "BRB", 1246),
            new Entry(R.string.country_BD, "BD", "BGD", 880),
            new Entry(R.string.country_BE, "BE", "BEL", 32),
            new Entry(R.string.country_BF, "BF", "BFA", 226),
            new Entry(R.string.country_BG, "BG", "BGR", 359),
            new Entry(R.string.country_BH, "BH", "BHR", 973),
            new Entry(R.string.country_BI, "BI", "BDI", 257),
            new Entry(R.string.country_BJ, "BJ", "BEN", 229),
            new Entry(R.string.country_BL, "BL", "BLM", 590),
            new Entry(R.string.country_BM, "BM", "BMU", 1441),
            new Entry(R.string.country_BN, "BN", "BRN", 673),
            new Entry(R.string.country_BO, "BO", "BOL", 591),
            new Entry(R.string.country_BQ, "BQ", "BES", 599),
            new Entry(R.string.country_BR, "BR", "BRA", 55),
            new Entry(R.string.country_BS, "BS", "BHS", 1242),
            new Entry(R.string.country_BT, "BT", "BTN", 975),
            new Entry(R.string.country_BW, "BW", "BWA", 267),
            new Entry(R.string.country_BY, "BY", "BLR", 375),
            new Entry(R.string.country_BZ, "BZ", "BLZ", 501),
            new Entry(R.string.country_CA, "CA", "CAN", 1),
            new Entry(R.string.country_CC, "CC", "CCK", 6189162),
            new Entry(R.string.country_CD, "CD", "COD", 243),
            new Entry(R.string.country_CF, "CF", "CAF", 236),
            new Entry(R.string.country_CG, "CG", "COG", 242),
            new Entry(R.string.country_CH, "CH", "CHE", 41),
            new Entry(R.string.country_CI, "CI", "CIV", 225),
            new Entry(R.string.country_CK, "CK", "COK", 682),
            new Entry(R.string.country_CL, "CL", "CHL", 56),
            new Entry(R.string.country_CM, "CM", "CMR", 237),
            new Entry(R.string.country_CN, "CN", "CHN", 86),
            new Entry(R.string.country_CO, "CO", "COL", 57),
            new Entry(R.string.country_CR, "CR", "CRC", 506),
            new Entry(R.string.country_CU, "CU", "CUB", 53),
            new Entry(R.string.country_CV, "CV", "CPV", 238),
            new Entry(R.string.country_CX, "CX", "CXR", 6189164),
            new Entry(R.string.country_CY, "CY", "CYP", 357),
            new Entry(R.string.country_CZ, "CZ", "CZE", 420),
            new Entry(R.string.country_DE, "DE", "DEU", 49),
            new Entry(R.string.country_DJ, "DJ", "DJI", 253),
            new Entry(R.string.country_DK, "DK", "DNK", 45),
            new Entry(R.string.country_DM, "DM", "DMA", 1767),
            new Entry(R.string.country_DO, "DO", "DOM", 1809),
            new Entry(R.string.country_DO, "DO", "DOM", 1829),
            new Entry(R.string.country_DO, "DO", "DOM", 1849),
            new Entry(R.string.country_DZ, "DZ", "DZA", 213),
            new Entry(R.string.country_EC, "EC", "ECU", 593),
            new Entry(R.string.country_EE, "EE", "EST", 372),
            new Entry(R.string.country_EG, "EG", "EGY", 20),
            new Entry(R.string.country_ER, "ER", "ERI", 291),
            new Entry(R.string.country_ES, "ES", "ESP", 34),
            new Entry(R.string.country_ET, "ET", "ETH", 251),
            new Entry(R.string.country_FI, "FI", "FIN", 358),
            new Entry(R.string.country_FJ, "FJ", "FJI", 679),
            new Entry(R.string.country_FK, "FK", "FLK", 500),
            new Entry(R.string.country_FM, "FM", "FSM", 691),
            new Entry(R.string.country_FO, "FO", "FRO", 298),
            new Entry(R.string.country_FR, "FR", "FRA", 33),
            new Entry(R.string.country_GA, "GA", "GAB", 241),
            new Entry(R.string.country_GB, "GB", "GBR", 44),
            new Entry(R.string.country_GD, "GD", "GRD", 1473),
            new Entry(R.string.country_GE, "GE", "GEO", 995),
            new Entry(R.string.country_GH, "GH", "GHA", 233),
            new Entry(R.string.country_GI, "GI", "GIB", 350),
            new Entry(R.string.country_GL, "GL", "GRL", 299),
            new Entry(R.string.country_GM, "GM", "GMB", 220),
            new Entry(R.string.country_GN, "GN", "GIN", 224),
            new Entry(R.string.country_GQ, "GQ", "GNQ", 240),
            new Entry(R.string.country_GR, "GR", "GRC", 30),
            new Entry(R.string.country_GT, "GT", "GTM", 502),
            new Entry(R.string.country_GU, "GU", "GUM", 1671),
            new Entry(R.string.country_GW, "GW", "GNB", 245),
            new Entry(R.string.country_GY, "GY", "GUY", 592),
            new Entry(R.string.country_HK, "HK", "HKG", 852),
            new Entry(R.string.country_HN, "HN", "HND", 504),
            new Entry(R.string.country_HR, "HR", "HRV", 385),
            new Entry(R.string.country_HT, "HT", "HTI", 509),
            new Entry(R.string.country_HU, "HU", "HUN", 36),
            new Entry(R.string.country_ID, "ID", "IDN", 62),
            new Entry(R.string.country_IE, "IE", "IRL", 353),
            new Entry(R.string.country_IL, "IL", "ISR", 972),
            new Entry(R.string.country_IM, "IM", "IMN", 441624),
            new Entry(R.string.country_IN, "IN", "IND", 91),
            new Entry(R.string.country_IQ, "IQ", "IRQ", 964),
            new Entry(R.string.country_IR, "IR", "IRN", 98),
            new Entry(R.string.country_IS, "IS", "ISL", 354),
            new Entry(R.string.country_IT, "IT", "ITA", 39),
            new Entry(R.string.country_JM, "JM", "JAM", 1876),
            new Entry(R.string.country_JO, "JO", "JOR", 962),
            new Entry(R.string.country_JP, "JP", "JPN", 81),
            new Entry(R.string.country_KE, "KE", "KEN", 254),
            new Entry(R.string.country_KG, "KG", "KGZ", 996),
            new Entry(R.string.country_KH, "KH", "KHM", 855),
            new Entry(R.string.country_KI, "KI", "KIR", 686),
            new Entry(R.string.country_KM, "KM", "COM", 269),
            new Entry(R.string.country_KN, "KN", "KNA", 1869),
            new Entry(R.string.country_KP, "KP", "PRK", 850),
            new Entry(R.string.country_KR, "KR", "KOR", 82),
            new Entry(R.string.country_KW, "KW", "KWT", 965),
            new Entry(R.string.country_KY, "KY", "CYM", 1345),
            new Entry(R.string.country_KZ, "KZ", "KAZ", 76),
            new Entry(R.string.country_KZ, "KZ", "KAZ", 77),
            new Entry(R.string.country_LA, "LA", "LAO", 856),
            new Entry(R.string.country_LB, "LB", "LBN", 961),
            new Entry(R.string.country_LC, "LC", "LCA", 1758),
            new Entry(R.string.country_LI, "LI", "LIE", 423),
            new Entry(R.string.country_LK, "LK", "LKA", 94),
            new Entry(R.string.country_LR, "LR", "LBR", 231),
            new Entry(R.string.country_LS, "LS", "LSO", 266),
            new Entry(R.string.country_LT, "LT", "LTU", 370),
            new Entry(R.string.country_LU, "LU", "LUX", 352),
            new Entry(R.string.country_LV, "LV", "LVA", 371),
            new Entry(R.string.country_LY, "LY", "LBY", 218),
            new Entry(R.string.country_MA, "MA", "MAR", 212),
            new Entry(R.string.country_MC, "MC", "MCO", 377),
            new Entry(R.string.country_MD, "MD", "MDA", 373),
            new Entry(R.string.country_ME, "ME", "MNE", 382),
            new Entry(R.string.country_MF, "MF", "MAF", 1599),
            new Entry(R.string.country_MG, "MG", "MDG", 261),
            new Entry(R.string.country_MH, "MH", "MHL", 692),
            new Entry(R.string.country_MK, "MK", "MKD", 389),
            new Entry(R.string.country_ML, "ML", "MLI", 223),
            new Entry(R.string.country_MM, "MM", "MMR", 95),
            new Entry(R.string.country_MN, "MN", "MNG", 976),
            new Entry(R.string.country_MO, "MO", "MAC", 853),
            new Entry(R.string.country_MP, "MP", "MNP", 1670),
            new Entry(R.string.country_MR, "MR", "MRT", 222),
            new Entry(R.string.country_MS, "MS", "MSR", 1664),
            new Entry(R.string.country_MT, "MT", "MLT", 356),
            new Entry(R.string.country_MU, "MU", "MUS", 230),
            new Entry(R.string.country_MV, "MV", "MDV", 960),
            new Entry(R.string.country_MW, "MW", "MWI", 265),
            new Entry(R.string.country_MX, "MX", "MEX", 52),
            new Entry(R.string.country_MY, "MY", "MYS", 60),
            new Entry(R.string.country_MZ, "MZ", "MOZ", 258),
            new Entry(R.string.country_NA, "NA", "NAM", 264),
            new Entry(R.string.country_NC, "NC", "NCL", 687),
            new Entry(R.string.country_NE, "NE", "NER", 227),
            new Entry(R.string.country_NG, "NG", "NGA", 234),
            new Entry(R.string.country_NI, "NI", "NIC", 505),
            new Entry(R.string.country_NL, "NL", "NLD", 31),
            new Entry(R.string.country_NO, "NO", "NOR", 47),
            new Entry(R.string.country_NP, "NP", "NPL", 977),
            new Entry(R.string.country_NR, "NR", "NRU", 674),
            new Entry(R.string.country_NU, "NU", "NIU", 683),
            new Entry(R.string.country_NZ, "NZ", "NZL", 64),
            new Entry(R.string.country_OM, "OM", "OMN", 968),
            new Entry(R.string.country_PA, "PA", "PAN", 507),
            new Entry(R.string.country_PE, "PE", "PER", 51),
            new Entry(R.string.country_PF, "PF", "PYF", 689),
            new Entry(R.string.country_PG, "PG", "PNG", 675),
            new Entry(R.string.country_PH, "PH", "PHL", 63),
            new Entry(R.string.country_PK, "PK", "PAK", 92),
            new Entry(R.string.country_PL, "PL", "POL", 48),
            new Entry(R.string.country_PM, "PM", "SPM", 508),
            new Entry(R.string.country_PN, "PN", "PCN", 870),
            new Entry(R.string.country_PR, "PR", "PRI", 1787),
            new Entry(R.string.country_PR, "PR", "PRI", 1939),
            new Entry(R.string.country_PT, "PT", "PRT", 351),
            new Entry(R.string.country_PW, "PW", "PLW", 680),
            new Entry(R.string.country_PY, "PY", "PRY", 595),
            new Entry(R.string.country_QA, "QA", "QAT", 974),
            new Entry(R.string.country_RO, "RO", "ROU", 40),
            new Entry(R.string.country_RS, "RS", "SRB", 381),
            new Entry(R.string.country_RU, "RU", "RUS", 7),
            new Entry(R.string.country_RW, "RW", "RWA", 250),
            new Entry(R.string.country_SA, "SA", "SAU", 966),
            new Entry(R.string.country_SB, "SB", "SLB", 677),
            new Entry(R.string.country_SC, "SC", "SYC", 248),
            new Entry(R.string.country_SD, "SD", "SDN", 249),
            new Entry(R.string.country_SE, "SE", "SWE", 46),
            new Entry(R.string.country_SG, "SG", "SGP", 65),
            new Entry(R.string.country_SH, "SH", "SHN", 290),
            new Entry(R.string.country_SI, "SI", "SVN", 386),
            new Entry(R.string.country_SK, "SK", "SVK", 421),
            new Entry(R.string.country_SL, "SL", "SLE", 232),
            new Entry(R.string.country_SM, "SM", "SMR", 378),
            new Entry(R.string.country_SN, "SN", "SEN", 221),
            new Entry(R.string.country_SO, "SO", "SOM", 252),
            new Entry(R.string.country_SR, "SR", "SUR", 597),
            new Entry(R.string.country_ST, "ST", "STP", 239),
            new Entry(R.string.country_SV, "SV", "SLV", 503),
            new Entry(R.string.country_SY, "SY", "SYR", 963),
            new Entry(R.string.country_SZ, "SZ", "SWZ", 268),
            new Entry(R.string.country_TC, "TC", "TCA", 1649),
            new Entry(R.string.country_TD, "TD", "TCD", 235),
            new Entry(R.string.country_TG, "TG", "TGO", 228),
            new Entry(R.string.country_TH, "TH", "THA", 66),
            new Entry(R.string.country_TJ, "TJ", "TJK", 992),
            new Entry(R.string.country_TK, "TK", "TKL", 690),
            new Entry(R.string.country_TL, "TL", "TLS", 670),
            new Entry(R.string.country_TM, "TM", "TKM", 993),
            new Entry(R.string.country_TN, "TN", "TUN", 216),
            new Entry(R.string.country_TO, "TO", "TON", 676),
            new Entry(R.string.country_TR, "TR", "TUR", 90),
            new Entry(R.string.country_TT, "TT", "TTO", 1868),
            new Entry(R.string.country_TV, "TV", "TUV", 688),
            new Entry(R.string.country_TW, "TW", "TWN", 886),
            new Entry(R.string.country_TZ, "TZ", "TZA", 255),
            new Entry(R.string.country_UA, "UA", "UKR", 380),
            new Entry(R.string.country_UG, "UG", "UGA", 256),
            new Entry(R.string.country_US, "US", "USA", 1),
            new Entry(R.string.country_UY, "UY", "URY", 598),
            new Entry(R.string.country_UZ, "UZ", "UZB", 998),
            new Entry(R.string.country_VA, "VA", "VAT", 379),
            new Entry(R.string.country_VA, "VA", "VAT", 39066),
            new Entry(R.string.country_VC, "VC", "VCT", 1784),
            new Entry(R.string.country_VE, "VE", "VEN", 58),
            new Entry(R.string.country_VG, "VG", "VGB", 1284),
            new Entry(R.string.country_VI, "VI", "VIR", 1340),
            new Entry(R.string.country_VN, "VN", "VNM", 84),
            new Entry(R.string.country_VU, "VU", "VUT", 678),
            new Entry(R.string.country_WF, "WF", "WLF", 681),
            new Entry(R.string.country_WS, "WS", "WSM", 685),
            new Entry(R.string.country_XK, "XK", "KOS", 383),
            new Entry(R.string.country_YE, "YE", "YEM", 967),
            new Entry(R.string.country_YT, "YT", "MYT", 262),
            new Entry(R.string.country_ZA, "ZA", "ZAF", 27),
            new Entry(R.string.country_ZM, "ZM", "ZMB", 260),
            new Entry(R.string.country_ZW, "ZW", "ZWE", 263),

    };
}
