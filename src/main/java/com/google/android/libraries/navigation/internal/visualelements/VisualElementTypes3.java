/*
 * Builds a fixed set of logging event codes once, when the class is first initialized. A single
 * static initializer calls the EventCode constructor for each numeric argument in textual order.
 * Fifty of those objects go into public static final fields typed as Events.Code, and each field's
 * name ends with the number passed to its constructor, so elementType58155 holds the object built
 * from 58155. The class declares no methods, so callers only read the fields, which never change
 * after initialization finishes.
 */
package com.google.android.libraries.navigation.internal.visualelements;

import com.google.android.libraries.navigation.internal.eventcodes.EventCode;
import com.google.android.libraries.navigation.internal.logging.Events;

/**
 * Constant event codes. Every code below is constructed when the class is initialized, including
 * the ones that are not kept in a field.
 */
public final class VisualElementTypes3 {
  /**
   * The fields are declared in an order unrelated to the order in which the static block assigns
   * them. This one is declared first but assigned partway through the block, after 187 earlier
   * constructions. Only the assignment order decides when each object is built.
   */
  public static final Events.Code elementType13992;

  public static final Events.Code elementType14491;

  public static final Events.Code elementType13993;

  public static final Events.Code elementType6763;

  /**
   * Java requires each blank static final field to be assigned exactly once in the static block
   * and rejects code that leaves one unassigned or assigns it twice. Adding a field here therefore
   * needs one matching assignment below, and removing an assignment needs the field removed too.
   */
  public static final Events.Code elementType9712;

  public static final Events.Code elementType20993;

  public static final Events.Code elementType36877;

  public static final Events.Code elementType58155;

  /**
   * The four 11205x fields are declared as 57, 56, 54, 55 and assigned in that same order.
   * Reordering these declarations alone changes nothing at runtime.
   */
  public static final Events.Code elementType112057;

  public static final Events.Code elementType112056;

  public static final Events.Code elementType112054;

  public static final Events.Code elementType112055;

  public static final Events.Code elementType6750;

  public static final Events.Code elementType6749;

  public static final Events.Code elementType6752;

  public static final Events.Code elementType6751;

  public static final Events.Code elementType6748;

  public static final Events.Code elementType6760;

  public static final Events.Code elementType6759;

  public static final Events.Code elementType6762;

  public static final Events.Code elementType9706;

  public static final Events.Code elementType44809;

  public static final Events.Code elementType18687;

  public static final Events.Code elementType18414;

  public static final Events.Code elementType18413;

  public static final Events.Code elementType21811;

  public static final Events.Code elementType16733;

  public static final Events.Code elementType60837;

  public static final Events.Code elementType9628;

  public static final Events.Code elementType129305;

  public static final Events.Code elementType7034;

  public static final Events.Code elementType16393;

  public static final Events.Code elementType7035;

  public static final Events.Code elementType7036;

  public static final Events.Code elementType6765;

  /**
   * The seven 15444x fields are declared out of numeric order. The block assigns them
   * consecutively in ascending order from 154446 to 154452.
   */
  public static final Events.Code elementType154447;

  public static final Events.Code elementType154448;

  public static final Events.Code elementType154450;

  public static final Events.Code elementType154452;

  public static final Events.Code elementType154446;

  public static final Events.Code elementType154449;

  public static final Events.Code elementType154451;

  public static final Events.Code elementType40600;

  public static final Events.Code elementType17317;

  public static final Events.Code elementType121285;

  public static final Events.Code elementType64153;

  public static final Events.Code elementType21161;

  public static final Events.Code elementType45039;

  public static final Events.Code elementType45040;

  /**
   * All fields are object references rather than compile-time constants. Reading any one of them
   * from another class therefore triggers this class's initialization and runs the entire static
   * block before the value is returned.
   */
  public static final Events.Code elementType45041;

  static {
    // Runs once per class loader during class initialization. Every line calls the EventCode
    // constructor whether or not the result is stored, so any side effect of that constructor
    // happens for every code here, in textual order. If a constructor throws, the first access
    // fails with ExceptionInInitializerError and later accesses throw NoClassDefFoundError.
    new EventCode(75497);
    new EventCode(75498);
    new EventCode(48156);
    new EventCode(22036);
    new EventCode(22035);
    new EventCode(66480);
    new EventCode(66482);
    new EventCode(66491);
    new EventCode(66481);
    new EventCode(65786);
    new EventCode(65787);
    new EventCode(65788);
    new EventCode(22037);
    new EventCode(48154);
    new EventCode(48153);
    new EventCode(48157);
    new EventCode(48155);
    new EventCode(51626);
    new EventCode(51625);
    new EventCode(51622);
    new EventCode(60632);
    new EventCode(50974);
    new EventCode(60838);
    new EventCode(62372);
    new EventCode(62373);
    new EventCode(43443);
    new EventCode(43458);
    new EventCode(43450);
    new EventCode(44805);
    new EventCode(43452);
    new EventCode(50972);
    new EventCode(43438);
    new EventCode(43451);
    new EventCode(43454);
    new EventCode(43453);
    new EventCode(43456);
    new EventCode(43455);
    new EventCode(62348);
    new EventCode(73328);
    new EventCode(69476);
    new EventCode(58152);
    new EventCode(57330);
    new EventCode(58151);
    new EventCode(105887);
    new EventCode(58153);
    new EventCode(68307);
    new EventCode(68308);
    new EventCode(106695);
    new EventCode(68039);
    new EventCode(68041);
    new EventCode(68040);
    new EventCode(57343);
    new EventCode(57342);
    new EventCode(73329);
    new EventCode(69477);
    new EventCode(67999);
    new EventCode(67996);
    new EventCode(57344);
    new EventCode(57338);
    new EventCode(57339);
    new EventCode(57341);
    new EventCode(57340);
    new EventCode(58144);
    new EventCode(72548);
    new EventCode(72536);
    new EventCode(58143);
    new EventCode(58147);
    new EventCode(58142);
    new EventCode(58149);
    new EventCode(58148);
    new EventCode(58145);
    new EventCode(58146);
    new EventCode(58150);
    new EventCode(73330);
    new EventCode(69478);
    new EventCode(58156);
    new EventCode(68304);
    // First stored code. Until this assignment runs, elementType58155 is null, so code reached
    // from an earlier constructor call during this initialization that read it would see null.
    elementType58155 = new EventCode(58155);
    new EventCode(58154);
    new EventCode(68305);
    new EventCode(68306);
    new EventCode(57967);
    new EventCode(57969);
    new EventCode(57970);
    new EventCode(57968);
    new EventCode(57973);
    new EventCode(57974);
    new EventCode(57971);
    new EventCode(57972);
    new EventCode(57975);
    new EventCode(57976);
    new EventCode(45815);
    new EventCode(75886);
    new EventCode(44802);
    new EventCode(65830);
    new EventCode(45814);
    new EventCode(44800);
    new EventCode(65815);
    new EventCode(65814);
    // Stored and unstored constructions are freely interleaved. A number is kept only when its
    // line assigns a field, regardless of its position or value.
    elementType44809 = new EventCode(44809);
    new EventCode(44804);
    new EventCode(44803);
    new EventCode(50973);
    elementType60837 = new EventCode(60837);
    new EventCode(56196);
    elementType18413 = new EventCode(18413);
    new EventCode(18415);
    new EventCode(32868);
    new EventCode(32399);
    new EventCode(26156);
    new EventCode(44477);
    new EventCode(26158);
    elementType18414 = new EventCode(18414);
    new EventCode(26159);
    new EventCode(20128);
    new EventCode(38921);
    new EventCode(38920);
    new EventCode(39067);
    new EventCode(38922);
    new EventCode(38919);
    new EventCode(38918);
    new EventCode(20556);
    new EventCode(20557);
    new EventCode(20558);
    new EventCode(21354);
    new EventCode(67712);
    elementType21811 = new EventCode(21811);
    new EventCode(21812);
    elementType16733 = new EventCode(16733);
    new EventCode(40334);
    new EventCode(40333);
    new EventCode(22039);
    new EventCode(22038);
    new EventCode(30005);
    new EventCode(22040);
    new EventCode(9627);
    // Of the three consecutive arguments 9627, 9628 and 9629, only the middle one is kept in a
    // field.
    elementType9628 = new EventCode(9628);
    new EventCode(9629);
    new EventCode(23536);
    new EventCode(23535);
    new EventCode(22278);
    new EventCode(30002);
    new EventCode(30001);
    new EventCode(30004);
    new EventCode(30003);
    new EventCode(30007);
    new EventCode(30008);
    new EventCode(30006);
    new EventCode(30010);
    new EventCode(44478);
    new EventCode(44481);
    new EventCode(44480);
    new EventCode(44479);
    new EventCode(6746);
    new EventCode(10382);
    new EventCode(10383);
    new EventCode(10381);
    // This run stores 6749, 6750 and 6748 in that order, builds 6747 without storing it, then
    // stores 9706. Assignment order here does not follow numeric order.
    elementType6749 = new EventCode(6749);
    elementType6750 = new EventCode(6750);
    elementType6748 = new EventCode(6748);
    new EventCode(6747);
    elementType9706 = new EventCode(9706);
    elementType6751 = new EventCode(6751);
    elementType6752 = new EventCode(6752);
    new EventCode(6753);
    new EventCode(6754);
    new EventCode(6755);
    new EventCode(6756);
    new EventCode(6757);
    new EventCode(6758);
    elementType6759 = new EventCode(6759);
    elementType6760 = new EventCode(6760);
    new EventCode(6761);
    elementType6762 = new EventCode(6762);
    new EventCode(18686);
    elementType18687 = new EventCode(18687);
    new EventCode(20129);
    new EventCode(20130);
    new EventCode(20131);
    elementType112057 = new EventCode(112057);
    elementType112056 = new EventCode(112056);
    elementType112054 = new EventCode(112054);
    elementType112055 = new EventCode(112055);
    new EventCode(25275);
    new EventCode(25016);
    new EventCode(25015);
    new EventCode(25014);
    // Assigned after 187 earlier constructions, although this field is declared first in the
    // class.
    elementType13992 = new EventCode(13992);
    elementType14491 = new EventCode(14491);
    new EventCode(26157);
    elementType13993 = new EventCode(13993);
    new EventCode(13066);
    new EventCode(26429);
    new EventCode(26430);
    new EventCode(26426);
    new EventCode(26427);
    new EventCode(26428);
    new EventCode(103338);
    new EventCode(19510);
    elementType6763 = new EventCode(6763);
    new EventCode(9707);
    elementType9712 = new EventCode(9712);
    new EventCode(20559);
    new EventCode(9708);
    new EventCode(9709);
    new EventCode(93923);
    new EventCode(9710);
    new EventCode(93922);
    new EventCode(9711);
    // The argument 20993 is constructed on two consecutive lines. The field keeps the object from
    // this line, and the next line builds a separate object with the same argument that is not
    // kept.
    elementType20993 = new EventCode(20993);
    new EventCode(20993);
    new EventCode(30009);
    // The argument 7039 is also constructed on two consecutive lines and neither object is stored,
    // so the constructor runs twice with that argument.
    new EventCode(7039);
    new EventCode(7039);
    new EventCode(26163);
    new EventCode(26162);
    new EventCode(26164);
    new EventCode(20666);
    new EventCode(20667);
    new EventCode(22247);
    new EventCode(33327);
    new EventCode(33330);
    new EventCode(33329);
    new EventCode(103339);
    new EventCode(32051);
    new EventCode(6764);
    elementType6765 = new EventCode(6765);
    elementType7034 = new EventCode(7034);
    elementType16393 = new EventCode(16393);
    elementType7035 = new EventCode(7035);
    elementType7036 = new EventCode(7036);
    new EventCode(26519);
    new EventCode(26520);
    new EventCode(26521);
    new EventCode(25274);
    new EventCode(99332);
    new EventCode(25273);
    new EventCode(25272);
    new EventCode(30298);
    new EventCode(30244);
    new EventCode(30329);
    new EventCode(147106);
    new EventCode(19822);
    new EventCode(25085);
    new EventCode(25086);
    new EventCode(62415);
    new EventCode(63184);
    new EventCode(145874);
    new EventCode(36225);
    new EventCode(36224);
    new EventCode(36223);
    new EventCode(36228);
    new EventCode(36227);
    new EventCode(36226);
    new EventCode(27403);
    new EventCode(21353);
    new EventCode(21355);
    // The only stored code between the 6765–7036 group and the 154446 group; all the surrounding
    // constructions are left unstored.
    elementType36877 = new EventCode(36877);
    new EventCode(32602);
    new EventCode(45716);
    new EventCode(21352);
    new EventCode(23952);
    new EventCode(23953);
    new EventCode(27613);
    new EventCode(23954);
    new EventCode(27993);
    new EventCode(23955);
    new EventCode(23956);
    new EventCode(27614);
    new EventCode(23957);
    new EventCode(27991);
    new EventCode(23958);
    new EventCode(23959);
    new EventCode(27615);
    new EventCode(23960);
    new EventCode(27992);
    new EventCode(24421);
    new EventCode(19871);
    new EventCode(167657);
    new EventCode(44393);
    new EventCode(44396);
    new EventCode(44395);
    new EventCode(44394);
    new EventCode(44397);
    new EventCode(44400);
    new EventCode(44399);
    new EventCode(44398);
    new EventCode(85022);
    new EventCode(85023);
    new EventCode(49212);
    new EventCode(30583);
    new EventCode(165177);
    new EventCode(170497);
    // The ascending run of seven stored codes begins here and ends at 154452, just before the
    // separately declared 129305 is stored.
    elementType154446 = new EventCode(154446);
    elementType154447 = new EventCode(154447);
    elementType154448 = new EventCode(154448);
    elementType154449 = new EventCode(154449);
    elementType154450 = new EventCode(154450);
    elementType154451 = new EventCode(154451);
    elementType154452 = new EventCode(154452);
    elementType129305 = new EventCode(129305);
    new EventCode(72628);
    new EventCode(72637);
    new EventCode(72627);
    new EventCode(72636);
    elementType40600 = new EventCode(40600);
    elementType17317 = new EventCode(17317);
    new EventCode(72629);
    new EventCode(72638);
    elementType121285 = new EventCode(121285);
    elementType64153 = new EventCode(64153);
    new EventCode(27054);
    new EventCode(157391);
    new EventCode(49213);
    new EventCode(155649);
    new EventCode(128076);
    new EventCode(128077);
    new EventCode(169563);
    new EventCode(169564);
    new EventCode(78422);
    new EventCode(108927);
    new EventCode(42143);
    new EventCode(32626);
    new EventCode(139079);
    new EventCode(82469);
    new EventCode(42197);
    elementType21161 = new EventCode(21161);
    new EventCode(38453);
    new EventCode(110076);
    new EventCode(110077);
    new EventCode(110078);
    new EventCode(110079);
    new EventCode(110080);
    new EventCode(70905);
    new EventCode(28682);
    new EventCode(29244);
    // The last three stored fields are 45039, 45040 and 45041, with three unstored constructions
    // between the first and second. The 45038 just after them is built but not kept.
    elementType45039 = new EventCode(45039);
    new EventCode(142983);
    new EventCode(142984);
    new EventCode(142985);
    elementType45040 = new EventCode(45040);
    elementType45041 = new EventCode(45041);
    new EventCode(45038);
    new EventCode(25827);
    new EventCode(25828);
    new EventCode(25829);
    new EventCode(25830);
    new EventCode(25937);
    new EventCode(25836);
    new EventCode(148651);
    new EventCode(25835);
    new EventCode(169084);
    new EventCode(169085);
    // None of the 12546x codes in this group is kept in a field, so they exist only for the
    // constructor calls themselves.
    new EventCode(125465);
    new EventCode(125464);
    new EventCode(125461);
    new EventCode(125467);
    new EventCode(125466);
    new EventCode(125462);
    new EventCode(125470);
    new EventCode(125468);
    // Final construction of the block. Once it completes, all 50 fields hold non-null objects,
    // fixed for the life of the class.
    new EventCode(42715);
  }
}
