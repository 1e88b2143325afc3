/*
 * Creates, during class initialization, a long fixed sequence of objects by passing integer
 * literals to the aia.a constructor, and publishes 93 of them as public static final fields typed
 * as ai.a. One static initializer performs every construction in textual order, storing some
 * results in fields and leaving the rest unassigned, so the fields and the bare statements share
 * one ordered stream of constructor calls. The fields are declared in the same order in which the
 * block assigns them, so the two lists can be read side by side. After initialization the fields
 * never change; other code only reads them.
 */
package com.google.android.libraries.navigation.internal.visualelements;

import com.google.android.libraries.navigation.internal.abs.ai;

/**
 * Declared final, so no subclass can add members or take part in initialization. There are no
 * methods; all work happens in the static block, and reading one of the static fields is how other
 * code reaches the objects built here.
 */
public final class VisualElementTypes {
  /**
   * Every field is a blank static final, so Java requires the static block to assign each one
   * exactly once; deleting an assignment, or writing a second one, is a compile error. The
   * declared type ai.a is what callers see, even though each stored object is created as an aia.a,
   * so only members visible through ai.a are reachable from outside. For fields named elementType
   * followed by digits, the digits equal the constructor argument: elementType13637 holds the
   * object built from 13637.
   */
  public static final ai.a elementType13637;
  /**
   * elementType13639 is declared before elementType13638 because the block also assigns 13639
   * first; the declaration list follows assignment order, not numeric order.
   */
  public static final ai.a elementType13639;
  public static final ai.a elementType13638;
  /**
   * elementType13640 is assigned directly after elementType13638, with the unstored 13362 created
   * between elementType13639 and elementType13638.
   */
  public static final ai.a elementType13640;
  /**
   * First field whose name carries no digits: its argument, 54986, cannot be read off the name, so
   * the static block is the only place that ties it to a value. Renaming a descriptive field
   * leaves its value unchanged, whereas renaming an elementType field without changing its
   * argument makes name and value disagree.
   */
  public static final ai.a mobileLocationHistoryIconView;
  /**
   * elementType78839 is assigned right after the unstored construction of 7120; the field refers
   * only to the object built from 78839.
   */
  public static final ai.a elementType78839;
  /**
   * elementType20044 and elementType20045 are assigned back to back, and 20046 right after them is
   * constructed but not stored, so consecutive arguments do not all become fields.
   */
  public static final ai.a elementType20044;
  public static final ai.a elementType20045;
  /**
   * mobileMapsTopLayer takes 11507, far from the unstored 16935 before it and 49647 after it; the
   * block is not sorted by argument, so locating a value means scanning the whole block.
   */
  public static final ai.a mobileMapsTopLayer;
  /**
   * elementType48609 follows the unstored 49487 and 49488, showing again that assignment order is
   * independent of argument size.
   */
  public static final ai.a elementType48609;
  /**
   * elementType19874 is assigned one statement after 19875 is constructed and left unstored, so
   * the higher argument is created first.
   */
  public static final ai.a elementType19874;
  /**
   * elementType66196 is assigned between the unstored 73937 and 53551. Like every field here,
   * final fixes only the reference; it says nothing about whether the referenced object can
   * change.
   */
  public static final ai.a elementType66196;
  /**
   * elementType50720 is declared and assigned before elementType50719, keeping the block's
   * descending order for this pair.
   */
  public static final ai.a elementType50720;
  public static final ai.a elementType50719;
  /**
   * mobileSharedMobilityEbikesPreFlightPageStartRide holds the object built from 10535, and
   * elementType4981 is assigned in the very next statement; 10536 is constructed much later in the
   * block and not stored.
   */
  public static final ai.a mobileSharedMobilityEbikesPreFlightPageStartRide;
  /**
   * elementType4981, elementType4982 and elementType4983 are assigned in ascending order, but
   * other constructions such as 12095, 19454 and 14034 run between them, so the three objects are
   * not created consecutively.
   */
  public static final ai.a elementType4981;
  public static final ai.a elementType4982;
  public static final ai.a elementType4983;
  /**
   * elementType21513 is stored while 21514, built right after it, is not; elementType70266 follows
   * one statement later, after the unstored 47738 comes just after it.
   */
  public static final ai.a elementType21513;
  public static final ai.a elementType70266;
  /**
   * elementType6718 is created after the unstored 6717 and 61010 and before the unstored 4985.
   */
  public static final ai.a elementType6718;
  /**
   * elementType11790 is built after the run 11953, 11954, 11955 and 12089, none of which is
   * stored.
   */
  public static final ai.a elementType11790;
  /**
   * elementType12910, elementType14179, elementType77774 and elementType14180 are assigned in four
   * consecutive statements, so the object for 77774 is created between those for 14179 and 14180.
   */
  public static final ai.a elementType12910;
  public static final ai.a elementType14179;
  public static final ai.a elementType77774;
  public static final ai.a elementType14180;
  /**
   * elementType18941 is assigned after 31968 and before a run of unstored constructions starting
   * at 47347.
   */
  public static final ai.a elementType18941;
  /**
   * elementType6527, elementType6450 and elementType6451 are assigned in three consecutive
   * statements, with 6527 first even though it is the largest argument of the three.
   */
  public static final ai.a elementType6527;
  public static final ai.a elementType6450;
  public static final ai.a elementType6451;
  /**
   * elementType14336 sits between the unstored 14335 and 14337, so only the middle value of that
   * run is exposed as a field.
   */
  public static final ai.a elementType14336;
  /**
   * elementType17283, elementType17284 and elementType17285 take three consecutive arguments in
   * three consecutive statements, and elementType14272 is assigned in the statement right after
   * them.
   */
  public static final ai.a elementType17283;
  public static final ai.a elementType17284;
  public static final ai.a elementType17285;
  public static final ai.a elementType14272;
  /**
   * elementType13265 is the last of 13263, 13264 and 13265, which are built in a row; only 13265
   * is stored.
   */
  public static final ai.a elementType13265;
  /**
   * elementType19973 is assigned right after the unstored 10536.
   */
  public static final ai.a elementType19973;
  public static final ai.a elementType13560;
  /**
   * mobileTransitTripCard2_0 takes 10499 and is assigned immediately after elementType13560; the
   * 2_0 in the name is part of the identifier and plays no part in the argument.
   */
  public static final ai.a mobileTransitTripCard2_0;
  /**
   * mobileTransitTripCard2_0TripsCarousel takes 6779, lower than the 10499 of
   * mobileTransitTripCard2_0, and is assigned after twelve unstored constructions that follow that
   * field.
   */
  public static final ai.a mobileTransitTripCard2_0TripsCarousel;
  /**
   * The fields mobileTransitItineraryDetailsNoticeText,
   * mobileTransitItineraryDetailsNoticeTextFreeStop, mobileTransitStopPageDeviationAlert and
   * mobileTransitStopPageRefreshAlert take 6780, 12742, 12743 and 12744 in four consecutive
   * statements.
   */
  public static final ai.a mobileTransitItineraryDetailsNoticeText;
  public static final ai.a mobileTransitItineraryDetailsNoticeTextFreeStop;
  public static final ai.a mobileTransitStopPageDeviationAlert;
  public static final ai.a mobileTransitStopPageRefreshAlert;
  /**
   * The four mobileGun fields are assigned consecutively with arguments 18487 to 18490, but
   * mobileGunFarAntenna gets 18490 and mobileGunMapElement gets 18489, so within this group
   * declaration order does not track argument order.
   */
  public static final ai.a mobileGunMainAntenna;
  public static final ai.a mobileGunMainSneaky;
  public static final ai.a mobileGunFarAntenna;
  public static final ai.a mobileGunMapElement;
  /**
   * The five slot fields take 11138, 11405, 11344, 11140 and 11406; 11139, which lies between the
   * first and fourth of these, is assigned to mobilePreviewMapEnterButton a few statements later.
   */
  public static final ai.a mobileSearchBoxShutterSlot;
  public static final ai.a mobileSearchBoxPanoidSlot;
  public static final ai.a mobileSavedSettingsSlot;
  public static final ai.a mobileCameraSearchSlot;
  public static final ai.a mobilePanoidDialogSlot;
  /**
   * mobileNavigationPostRerouteEntryPoint and mobileNavigationStreetViewButton take 12184 and
   * 14253 and are assigned directly after the slot fields.
   */
  public static final ai.a mobileNavigationPostRerouteEntryPoint;
  public static final ai.a mobileNavigationStreetViewButton;
  /**
   * mobileTransitItineraryDetailsRideEndsIn and mobileTransitItineraryDetailsThisRideEnds take the
   * consecutive arguments 13335 and 13336.
   */
  public static final ai.a mobileTransitItineraryDetailsRideEndsIn;
  public static final ai.a mobileTransitItineraryDetailsThisRideEnds;
  /**
   * mobilePreviewMapEnterButton takes 11139 and is the last field in an unbroken run of
   * assignments that starts at mobileTransitItineraryDetailsNoticeText.
   */
  public static final ai.a mobilePreviewMapEnterButton;
  /**
   * Each of the four commute fields is assigned immediately after one unstored construction: 20431
   * before 14457, 20430 before 14452, 20432 before 14456 and 20433 before 14458. Moving a field
   * assignment without its preceding statement changes the order of calls.
   */
  public static final ai.a mobileCommuteManageLocationView;
  public static final ai.a mobileCommuteSettingsView;
  public static final ai.a mobileCommuteSettingsPushNotificationsToggle;
  public static final ai.a mobileCommuteTransitConditionsEditView;
  /**
   * mobileNavigationLinkWaypoint and mobileNavigationNavEnd are each followed by a second
   * construction with the same argument, 4980 and 7432; the field holds the first object, and
   * because each new expression creates a distinct object, the second is a different reference.
   */
  public static final ai.a mobileNavigationLinkWaypoint;
  public static final ai.a mobileNavigationNavEnd;
  /**
   * elementType7791 is assigned right after the unstored 7933 and opens a run of seven elementType
   * assignments broken only by the unstored 30437.
   */
  public static final ai.a elementType7791;
  public static final ai.a elementType30436;
  public static final ai.a elementType32511;
  /**
   * elementType49925 is declared between elementType32511 and elementType32512 because the block
   * assigns it between them.
   */
  public static final ai.a elementType49925;
  public static final ai.a elementType32512;
  public static final ai.a elementType30438;
  public static final ai.a elementType49922;
  /**
   * mobileDetentPageReportStepCountCard takes 112061 while mobileDetentPageReportStepCountCardV2
   * takes 112060, so the V2 field has the lower argument.
   */
  public static final ai.a mobileDetentPageReportStepCountCard;
  public static final ai.a mobileDetentPageReportStepCountCardV2;
  /**
   * mobileNavigationSeeLiveLocationSharingButton and mobileStickyJourneyUpdatesBanner take 112058
   * and 112059; together with the two step-count fields they are four consecutive statements.
   */
  public static final ai.a mobileNavigationSeeLiveLocationSharingButton;
  public static final ai.a mobileStickyJourneyUpdatesBanner;
  /**
   * mobileTransitStationPageSelectedDottedVerticalLine takes 78553 and is assigned after a long
   * run of unstored constructions beginning with 78385.
   */
  public static final ai.a mobileTransitStationPageSelectedDottedVerticalLine;
  /**
   * The eight station signal bar fields take exactly the values 112062 to 112069, assigned in
   * consecutive statements but not in numeric order: 112069, 112068, 112066, 112067, 112065,
   * 112064, 112062, 112063. With the four fields above, every value from 112058 to 112069 is
   * stored in a field.
   */
  public static final ai.a mobileSharedMobilityStationSignalGradientBar;
  public static final ai.a mobileSharedMobilityStationSignalFilledBar;
  public static final ai.a mobileSharedMobilityStationSignalGreyBar;
  public static final ai.a mobileSharedMobilityStationSignalGreenBestBar;
  public static final ai.a mobileSharedMobilityStationSignalGreenBar;
  public static final ai.a mobileSharedMobilityStationSignalRedBar;
  public static final ai.a mobileSharedMobilityStationSignalYellowBar;
  public static final ai.a mobileSharedMobilityStationSignalOrangeBar;
  /**
   * elementType8281 is assigned after the unstored 5425 and before the run that starts at 13916.
   */
  public static final ai.a elementType8281;
  /**
   * elementType19235 is assigned after the unstored 11231 and 11232.
   */
  public static final ai.a elementType19235;
  /**
   * elementType69280, elementType52985 and elementType49337 are assigned in three consecutive
   * statements, in descending argument order.
   */
  public static final ai.a elementType69280;
  public static final ai.a elementType52985;
  public static final ai.a elementType49337;
  /**
   * elementType26232 is stored, while 26233 before it and 26229 and 26230 after it are built and
   * left unstored.
   */
  public static final ai.a elementType26232;
  /**
   * elementType69281 and mobileDropsUpsellDialog are assigned in consecutive statements; the
   * latter takes 26231, which is next to the 26232 of elementType26232.
   */
  public static final ai.a elementType69281;
  public static final ai.a mobileDropsUpsellDialog;
  /**
   * elementType12315 is the last field declared and the last assigned; the block keeps
   * constructing unstored objects after it.
   */
  public static final ai.a elementType12315;

  // Ids without a field are still instantiated, in this order.
  static {
    // Runs once, when the class is first initialized, which a read of any field triggers because
    // these fields are not compile-time constants. The JVM holds an initialization lock, so other
    // threads reading a field wait until the whole block finishes. If any constructor throws, the
    // first access fails with ExceptionInInitializerError and later accesses fail with
    // NoClassDefFoundError.
    new com.google.android.libraries.navigation.internal.aia.a(22799);
    new com.google.android.libraries.navigation.internal.aia.a(58133);
    new com.google.android.libraries.navigation.internal.aia.a(58132);
    new com.google.android.libraries.navigation.internal.aia.a(58131);
    // First field assignment, after four unstored constructions. Any code reached from these
    // constructors that reads a field of this class on the same thread during initialization sees
    // null for every field not yet assigned.
    elementType13637 = new com.google.android.libraries.navigation.internal.aia.a(13637);
    elementType13639 = new com.google.android.libraries.navigation.internal.aia.a(13639);
    // 13362 is built between the stores of elementType13639 and elementType13638; removing it
    // would not change any field but would shift every later constructor call by one position.
    new com.google.android.libraries.navigation.internal.aia.a(13362);
    elementType13638 = new com.google.android.libraries.navigation.internal.aia.a(13638);
    elementType13640 = new com.google.android.libraries.navigation.internal.aia.a(13640);
    new com.google.android.libraries.navigation.internal.aia.a(22489);
    new com.google.android.libraries.navigation.internal.aia.a(50020);
    new com.google.android.libraries.navigation.internal.aia.a(50023);
    new com.google.android.libraries.navigation.internal.aia.a(50021);
    new com.google.android.libraries.navigation.internal.aia.a(59152);
    new com.google.android.libraries.navigation.internal.aia.a(50022);
    new com.google.android.libraries.navigation.internal.aia.a(50024);
    new com.google.android.libraries.navigation.internal.aia.a(50025);
    new com.google.android.libraries.navigation.internal.aia.a(54867);
    new com.google.android.libraries.navigation.internal.aia.a(89986);
    new com.google.android.libraries.navigation.internal.aia.a(67685);
    new com.google.android.libraries.navigation.internal.aia.a(67684);
    new com.google.android.libraries.navigation.internal.aia.a(67683);
    new com.google.android.libraries.navigation.internal.aia.a(64356);
    new com.google.android.libraries.navigation.internal.aia.a(64357);
    new com.google.android.libraries.navigation.internal.aia.a(64353);
    new com.google.android.libraries.navigation.internal.aia.a(64355);
    new com.google.android.libraries.navigation.internal.aia.a(64354);
    new com.google.android.libraries.navigation.internal.aia.a(64369);
    new com.google.android.libraries.navigation.internal.aia.a(64352);
    new com.google.android.libraries.navigation.internal.aia.a(64351);
    new com.google.android.libraries.navigation.internal.aia.a(81826);
    new com.google.android.libraries.navigation.internal.aia.a(81827);
    new com.google.android.libraries.navigation.internal.aia.a(81828);
    new com.google.android.libraries.navigation.internal.aia.a(58417);
    new com.google.android.libraries.navigation.internal.aia.a(58416);
    new com.google.android.libraries.navigation.internal.aia.a(63699);
    new com.google.android.libraries.navigation.internal.aia.a(56048);
    new com.google.android.libraries.navigation.internal.aia.a(56049);
    new com.google.android.libraries.navigation.internal.aia.a(64350);
    new com.google.android.libraries.navigation.internal.aia.a(83005);
    new com.google.android.libraries.navigation.internal.aia.a(83006);
    new com.google.android.libraries.navigation.internal.aia.a(83004);
    new com.google.android.libraries.navigation.internal.aia.a(69825);
    new com.google.android.libraries.navigation.internal.aia.a(69824);
    new com.google.android.libraries.navigation.internal.aia.a(69826);
    new com.google.android.libraries.navigation.internal.aia.a(79145);
    new com.google.android.libraries.navigation.internal.aia.a(79146);
    new com.google.android.libraries.navigation.internal.aia.a(79147);
    new com.google.android.libraries.navigation.internal.aia.a(69822);
    new com.google.android.libraries.navigation.internal.aia.a(69823);
    new com.google.android.libraries.navigation.internal.aia.a(64358);
    new com.google.android.libraries.navigation.internal.aia.a(64370);
    new com.google.android.libraries.navigation.internal.aia.a(64371);
    new com.google.android.libraries.navigation.internal.aia.a(56045);
    // Arguments such as 138781 exceed the 16-bit range, so the constructor parameter cannot be
    // byte, short or char; a narrower parameter would not compile with these literals.
    new com.google.android.libraries.navigation.internal.aia.a(138781);
    new com.google.android.libraries.navigation.internal.aia.a(14352);
    new com.google.android.libraries.navigation.internal.aia.a(12755);
    new com.google.android.libraries.navigation.internal.aia.a(12759);
    new com.google.android.libraries.navigation.internal.aia.a(12758);
    new com.google.android.libraries.navigation.internal.aia.a(126153);
    new com.google.android.libraries.navigation.internal.aia.a(14353);
    new com.google.android.libraries.navigation.internal.aia.a(128464);
    new com.google.android.libraries.navigation.internal.aia.a(128465);
    new com.google.android.libraries.navigation.internal.aia.a(128466);
    new com.google.android.libraries.navigation.internal.aia.a(134394);
    new com.google.android.libraries.navigation.internal.aia.a(134395);
    new com.google.android.libraries.navigation.internal.aia.a(134396);
    new com.google.android.libraries.navigation.internal.aia.a(32664);
    new com.google.android.libraries.navigation.internal.aia.a(54388);
    new com.google.android.libraries.navigation.internal.aia.a(54389);
    new com.google.android.libraries.navigation.internal.aia.a(35600);
    new com.google.android.libraries.navigation.internal.aia.a(25079);
    new com.google.android.libraries.navigation.internal.aia.a(27628);
    new com.google.android.libraries.navigation.internal.aia.a(27629);
    new com.google.android.libraries.navigation.internal.aia.a(33593);
    new com.google.android.libraries.navigation.internal.aia.a(79211);
    new com.google.android.libraries.navigation.internal.aia.a(23919);
    new com.google.android.libraries.navigation.internal.aia.a(25078);
    new com.google.android.libraries.navigation.internal.aia.a(25077);
    new com.google.android.libraries.navigation.internal.aia.a(25080);
    new com.google.android.libraries.navigation.internal.aia.a(80144);
    new com.google.android.libraries.navigation.internal.aia.a(23917);
    new com.google.android.libraries.navigation.internal.aia.a(85480);
    new com.google.android.libraries.navigation.internal.aia.a(60203);
    new com.google.android.libraries.navigation.internal.aia.a(60204);
    new com.google.android.libraries.navigation.internal.aia.a(25359);
    new com.google.android.libraries.navigation.internal.aia.a(25076);
    new com.google.android.libraries.navigation.internal.aia.a(34387);
    new com.google.android.libraries.navigation.internal.aia.a(31063);
    new com.google.android.libraries.navigation.internal.aia.a(86216);
    new com.google.android.libraries.navigation.internal.aia.a(23918);
    new com.google.android.libraries.navigation.internal.aia.a(32175);
    new com.google.android.libraries.navigation.internal.aia.a(23920);
    new com.google.android.libraries.navigation.internal.aia.a(25075);
    new com.google.android.libraries.navigation.internal.aia.a(67033);
    new com.google.android.libraries.navigation.internal.aia.a(70287);
    new com.google.android.libraries.navigation.internal.aia.a(88428);
    new com.google.android.libraries.navigation.internal.aia.a(23916);
    new com.google.android.libraries.navigation.internal.aia.a(25074);
    new com.google.android.libraries.navigation.internal.aia.a(25081);
    new com.google.android.libraries.navigation.internal.aia.a(60347);
    new com.google.android.libraries.navigation.internal.aia.a(35128);
    new com.google.android.libraries.navigation.internal.aia.a(35129);
    new com.google.android.libraries.navigation.internal.aia.a(35130);
    new com.google.android.libraries.navigation.internal.aia.a(31065);
    new com.google.android.libraries.navigation.internal.aia.a(31064);
    new com.google.android.libraries.navigation.internal.aia.a(112482);
    new com.google.android.libraries.navigation.internal.aia.a(107081);
    new com.google.android.libraries.navigation.internal.aia.a(22343);
    new com.google.android.libraries.navigation.internal.aia.a(119063);
    new com.google.android.libraries.navigation.internal.aia.a(119064);
    new com.google.android.libraries.navigation.internal.aia.a(119065);
    new com.google.android.libraries.navigation.internal.aia.a(119066);
    new com.google.android.libraries.navigation.internal.aia.a(119067);
    new com.google.android.libraries.navigation.internal.aia.a(74990);
    new com.google.android.libraries.navigation.internal.aia.a(75004);
    new com.google.android.libraries.navigation.internal.aia.a(95609);
    new com.google.android.libraries.navigation.internal.aia.a(95610);
    new com.google.android.libraries.navigation.internal.aia.a(95682);
    new com.google.android.libraries.navigation.internal.aia.a(110783);
    new com.google.android.libraries.navigation.internal.aia.a(110787);
    new com.google.android.libraries.navigation.internal.aia.a(110784);
    new com.google.android.libraries.navigation.internal.aia.a(110785);
    new com.google.android.libraries.navigation.internal.aia.a(110786);
    new com.google.android.libraries.navigation.internal.aia.a(124738);
    new com.google.android.libraries.navigation.internal.aia.a(50812);
    // The object stored in mobileLocationHistoryIconView is created amid unstored neighbors, 50812
    // before and 71796 after it; only its own argument decides which object the field holds.
    mobileLocationHistoryIconView = new com.google.android.libraries.navigation.internal.aia.a(54986);
    new com.google.android.libraries.navigation.internal.aia.a(71796);
    new com.google.android.libraries.navigation.internal.aia.a(66291);
    new com.google.android.libraries.navigation.internal.aia.a(66385);
    new com.google.android.libraries.navigation.internal.aia.a(66275);
    new com.google.android.libraries.navigation.internal.aia.a(50813);
    new com.google.android.libraries.navigation.internal.aia.a(50814);
    new com.google.android.libraries.navigation.internal.aia.a(89164);
    new com.google.android.libraries.navigation.internal.aia.a(7120);
    // The stored object here is created only after every preceding statement has returned, so the
    // field's object always comes after all earlier constructions in the call order.
    elementType78839 = new com.google.android.libraries.navigation.internal.aia.a(78839);
    new com.google.android.libraries.navigation.internal.aia.a(16480);
    new com.google.android.libraries.navigation.internal.aia.a(16479);
    new com.google.android.libraries.navigation.internal.aia.a(46764);
    new com.google.android.libraries.navigation.internal.aia.a(46765);
    new com.google.android.libraries.navigation.internal.aia.a(20652);
    // Two stored objects in a row, then 20046 unstored; a new field for 20046 would be assigned at
    // this point to keep declaration and assignment order matching.
    elementType20044 = new com.google.android.libraries.navigation.internal.aia.a(20044);
    elementType20045 = new com.google.android.libraries.navigation.internal.aia.a(20045);
    new com.google.android.libraries.navigation.internal.aia.a(20046);
    new com.google.android.libraries.navigation.internal.aia.a(25894);
    new com.google.android.libraries.navigation.internal.aia.a(44665);
    new com.google.android.libraries.navigation.internal.aia.a(50485);
    new com.google.android.libraries.navigation.internal.aia.a(89985);
    new com.google.android.libraries.navigation.internal.aia.a(67679);
    new com.google.android.libraries.navigation.internal.aia.a(67678);
    new com.google.android.libraries.navigation.internal.aia.a(67677);
    new com.google.android.libraries.navigation.internal.aia.a(59153);
    new com.google.android.libraries.navigation.internal.aia.a(50486);
    new com.google.android.libraries.navigation.internal.aia.a(50487);
    new com.google.android.libraries.navigation.internal.aia.a(54866);
    new com.google.android.libraries.navigation.internal.aia.a(50488);
    new com.google.android.libraries.navigation.internal.aia.a(78258);
    new com.google.android.libraries.navigation.internal.aia.a(78257);
    new com.google.android.libraries.navigation.internal.aia.a(78259);
    new com.google.android.libraries.navigation.internal.aia.a(78261);
    new com.google.android.libraries.navigation.internal.aia.a(78260);
    new com.google.android.libraries.navigation.internal.aia.a(78262);
    new com.google.android.libraries.navigation.internal.aia.a(83634);
    new com.google.android.libraries.navigation.internal.aia.a(83636);
    new com.google.android.libraries.navigation.internal.aia.a(83635);
    new com.google.android.libraries.navigation.internal.aia.a(72972);
    new com.google.android.libraries.navigation.internal.aia.a(95894);
    new com.google.android.libraries.navigation.internal.aia.a(16935);
    // The field is assigned between 16935 and 49647; adding a new field elsewhere in the block
    // does not alter this value, only the position of later calls.
    mobileMapsTopLayer = new com.google.android.libraries.navigation.internal.aia.a(11507);
    new com.google.android.libraries.navigation.internal.aia.a(49647);
    new com.google.android.libraries.navigation.internal.aia.a(49487);
    new com.google.android.libraries.navigation.internal.aia.a(49488);
    elementType48609 = new com.google.android.libraries.navigation.internal.aia.a(48609);
    new com.google.android.libraries.navigation.internal.aia.a(19875);
    elementType19874 = new com.google.android.libraries.navigation.internal.aia.a(19874);
    new com.google.android.libraries.navigation.internal.aia.a(20114);
    new com.google.android.libraries.navigation.internal.aia.a(13563);
    new com.google.android.libraries.navigation.internal.aia.a(13607);
    new com.google.android.libraries.navigation.internal.aia.a(13564);
    new com.google.android.libraries.navigation.internal.aia.a(19837);
    new com.google.android.libraries.navigation.internal.aia.a(19946);
    new com.google.android.libraries.navigation.internal.aia.a(14305);
    new com.google.android.libraries.navigation.internal.aia.a(14306);
    new com.google.android.libraries.navigation.internal.aia.a(13565);
    new com.google.android.libraries.navigation.internal.aia.a(13608);
    new com.google.android.libraries.navigation.internal.aia.a(13566);
    new com.google.android.libraries.navigation.internal.aia.a(75913);
    new com.google.android.libraries.navigation.internal.aia.a(31972);
    // Arguments in this run, 140778, 140779, 139638, 140777, 139637, 140782 and 140781, are
    // neither ascending nor descending; the order in which they are written is the order in which
    // the constructors run.
    new com.google.android.libraries.navigation.internal.aia.a(140778);
    new com.google.android.libraries.navigation.internal.aia.a(140779);
    new com.google.android.libraries.navigation.internal.aia.a(139638);
    new com.google.android.libraries.navigation.internal.aia.a(140777);
    new com.google.android.libraries.navigation.internal.aia.a(139637);
    new com.google.android.libraries.navigation.internal.aia.a(140782);
    new com.google.android.libraries.navigation.internal.aia.a(140781);
    new com.google.android.libraries.navigation.internal.aia.a(82459);
    new com.google.android.libraries.navigation.internal.aia.a(22210);
    new com.google.android.libraries.navigation.internal.aia.a(72532);
    new com.google.android.libraries.navigation.internal.aia.a(30525);
    new com.google.android.libraries.navigation.internal.aia.a(30526);
    new com.google.android.libraries.navigation.internal.aia.a(68064);
    new com.google.android.libraries.navigation.internal.aia.a(73937);
    // elementType66196 is assigned after 73937; the adjacent 53551 and 53552 that follow are not
    // stored.
    elementType66196 = new com.google.android.libraries.navigation.internal.aia.a(66196);
    new com.google.android.libraries.navigation.internal.aia.a(53551);
    new com.google.android.libraries.navigation.internal.aia.a(53552);
    elementType50720 = new com.google.android.libraries.navigation.internal.aia.a(50720);
    elementType50719 = new com.google.android.libraries.navigation.internal.aia.a(50719);
    new com.google.android.libraries.navigation.internal.aia.a(162830);
    new com.google.android.libraries.navigation.internal.aia.a(162831);
    new com.google.android.libraries.navigation.internal.aia.a(162832);
    new com.google.android.libraries.navigation.internal.aia.a(81754);
    new com.google.android.libraries.navigation.internal.aia.a(52756);
    new com.google.android.libraries.navigation.internal.aia.a(67765);
    // 4978 appears here and 4979 a little later, both unstored, while 4980 is later built twice
    // for mobileNavigationLinkWaypoint.
    new com.google.android.libraries.navigation.internal.aia.a(4978);
    new com.google.android.libraries.navigation.internal.aia.a(6716);
    new com.google.android.libraries.navigation.internal.aia.a(12090);
    new com.google.android.libraries.navigation.internal.aia.a(12091);
    new com.google.android.libraries.navigation.internal.aia.a(12092);
    new com.google.android.libraries.navigation.internal.aia.a(12093);
    new com.google.android.libraries.navigation.internal.aia.a(13267);
    new com.google.android.libraries.navigation.internal.aia.a(19739);
    new com.google.android.libraries.navigation.internal.aia.a(19740);
    new com.google.android.libraries.navigation.internal.aia.a(19741);
    new com.google.android.libraries.navigation.internal.aia.a(26526);
    new com.google.android.libraries.navigation.internal.aia.a(4979);
    new com.google.android.libraries.navigation.internal.aia.a(38668);
    new com.google.android.libraries.navigation.internal.aia.a(101036);
    // This assignment and the one right after it store two objects with no unstored construction
    // between them.
    mobileSharedMobilityEbikesPreFlightPageStartRide = new com.google.android.libraries.navigation.internal.aia.a(10535);
    elementType4981 = new com.google.android.libraries.navigation.internal.aia.a(4981);
    new com.google.android.libraries.navigation.internal.aia.a(12095);
    new com.google.android.libraries.navigation.internal.aia.a(19454);
    elementType4982 = new com.google.android.libraries.navigation.internal.aia.a(4982);
    new com.google.android.libraries.navigation.internal.aia.a(14034);
    new com.google.android.libraries.navigation.internal.aia.a(72830);
    new com.google.android.libraries.navigation.internal.aia.a(72829);
    new com.google.android.libraries.navigation.internal.aia.a(47089);
    new com.google.android.libraries.navigation.internal.aia.a(12094);
    elementType4983 = new com.google.android.libraries.navigation.internal.aia.a(4983);
    new com.google.android.libraries.navigation.internal.aia.a(27715);
    new com.google.android.libraries.navigation.internal.aia.a(6714);
    new com.google.android.libraries.navigation.internal.aia.a(6715);
    new com.google.android.libraries.navigation.internal.aia.a(11775);
    new com.google.android.libraries.navigation.internal.aia.a(27971);
    elementType21513 = new com.google.android.libraries.navigation.internal.aia.a(21513);
    new com.google.android.libraries.navigation.internal.aia.a(21514);
    elementType70266 = new com.google.android.libraries.navigation.internal.aia.a(70266);
    new com.google.android.libraries.navigation.internal.aia.a(47738);
    new com.google.android.libraries.navigation.internal.aia.a(4984);
    new com.google.android.libraries.navigation.internal.aia.a(6717);
    new com.google.android.libraries.navigation.internal.aia.a(61010);
    elementType6718 = new com.google.android.libraries.navigation.internal.aia.a(6718);
    new com.google.android.libraries.navigation.internal.aia.a(4985);
    new com.google.android.libraries.navigation.internal.aia.a(30527);
    new com.google.android.libraries.navigation.internal.aia.a(6777);
    new com.google.android.libraries.navigation.internal.aia.a(6778);
    new com.google.android.libraries.navigation.internal.aia.a(83919);
    new com.google.android.libraries.navigation.internal.aia.a(83917);
    new com.google.android.libraries.navigation.internal.aia.a(83918);
    new com.google.android.libraries.navigation.internal.aia.a(93555);
    new com.google.android.libraries.navigation.internal.aia.a(22847);
    new com.google.android.libraries.navigation.internal.aia.a(82458);
    new com.google.android.libraries.navigation.internal.aia.a(11953);
    new com.google.android.libraries.navigation.internal.aia.a(11954);
    new com.google.android.libraries.navigation.internal.aia.a(11955);
    new com.google.android.libraries.navigation.internal.aia.a(12089);
    elementType11790 = new com.google.android.libraries.navigation.internal.aia.a(11790);
    new com.google.android.libraries.navigation.internal.aia.a(17135);
    new com.google.android.libraries.navigation.internal.aia.a(16792);
    new com.google.android.libraries.navigation.internal.aia.a(35097);
    new com.google.android.libraries.navigation.internal.aia.a(35098);
    // 167256 is one of the largest arguments in the block, still well inside the int range, so no
    // literal here needs a long suffix.
    new com.google.android.libraries.navigation.internal.aia.a(167256);
    new com.google.android.libraries.navigation.internal.aia.a(14354);
    new com.google.android.libraries.navigation.internal.aia.a(14355);
    new com.google.android.libraries.navigation.internal.aia.a(12908);
    new com.google.android.libraries.navigation.internal.aia.a(12909);
    elementType12910 = new com.google.android.libraries.navigation.internal.aia.a(12910);
    elementType14179 = new com.google.android.libraries.navigation.internal.aia.a(14179);
    elementType77774 = new com.google.android.libraries.navigation.internal.aia.a(77774);
    elementType14180 = new com.google.android.libraries.navigation.internal.aia.a(14180);
    new com.google.android.libraries.navigation.internal.aia.a(5840);
    new com.google.android.libraries.navigation.internal.aia.a(112073);
    new com.google.android.libraries.navigation.internal.aia.a(112072);
    new com.google.android.libraries.navigation.internal.aia.a(112070);
    new com.google.android.libraries.navigation.internal.aia.a(112071);
    new com.google.android.libraries.navigation.internal.aia.a(119285);
    new com.google.android.libraries.navigation.internal.aia.a(119287);
    new com.google.android.libraries.navigation.internal.aia.a(137971);
    new com.google.android.libraries.navigation.internal.aia.a(119779);
    new com.google.android.libraries.navigation.internal.aia.a(119286);
    new com.google.android.libraries.navigation.internal.aia.a(122321);
    new com.google.android.libraries.navigation.internal.aia.a(123024);
    // 167600 appears among unstored constructions between 123024 and 31968; its size has no
    // bearing on its position.
    new com.google.android.libraries.navigation.internal.aia.a(167600);
    new com.google.android.libraries.navigation.internal.aia.a(31968);
    elementType18941 = new com.google.android.libraries.navigation.internal.aia.a(18941);
    new com.google.android.libraries.navigation.internal.aia.a(47347);
    new com.google.android.libraries.navigation.internal.aia.a(64379);
    new com.google.android.libraries.navigation.internal.aia.a(69487);
    new com.google.android.libraries.navigation.internal.aia.a(49649);
    new com.google.android.libraries.navigation.internal.aia.a(47953);
    new com.google.android.libraries.navigation.internal.aia.a(68381);
    new com.google.android.libraries.navigation.internal.aia.a(49650);
    new com.google.android.libraries.navigation.internal.aia.a(81868);
    new com.google.android.libraries.navigation.internal.aia.a(61975);
    new com.google.android.libraries.navigation.internal.aia.a(78297);
    new com.google.android.libraries.navigation.internal.aia.a(49651);
    new com.google.android.libraries.navigation.internal.aia.a(78299);
    new com.google.android.libraries.navigation.internal.aia.a(88577);
    new com.google.android.libraries.navigation.internal.aia.a(78298);
    new com.google.android.libraries.navigation.internal.aia.a(64380);
    // Three assignments in a row store 6527, 6450 and 6451 after the unstored 64380.
    elementType6527 = new com.google.android.libraries.navigation.internal.aia.a(6527);
    elementType6450 = new com.google.android.libraries.navigation.internal.aia.a(6450);
    elementType6451 = new com.google.android.libraries.navigation.internal.aia.a(6451);
    new com.google.android.libraries.navigation.internal.aia.a(120179);
    new com.google.android.libraries.navigation.internal.aia.a(120185);
    new com.google.android.libraries.navigation.internal.aia.a(148624);
    new com.google.android.libraries.navigation.internal.aia.a(14335);
    elementType14336 = new com.google.android.libraries.navigation.internal.aia.a(14336);
    new com.google.android.libraries.navigation.internal.aia.a(14337);
    elementType17283 = new com.google.android.libraries.navigation.internal.aia.a(17283);
    elementType17284 = new com.google.android.libraries.navigation.internal.aia.a(17284);
    elementType17285 = new com.google.android.libraries.navigation.internal.aia.a(17285);
    elementType14272 = new com.google.android.libraries.navigation.internal.aia.a(14272);
    new com.google.android.libraries.navigation.internal.aia.a(14356);
    new com.google.android.libraries.navigation.internal.aia.a(14357);
    new com.google.android.libraries.navigation.internal.aia.a(17802);
    new com.google.android.libraries.navigation.internal.aia.a(17803);
    new com.google.android.libraries.navigation.internal.aia.a(103811);
    new com.google.android.libraries.navigation.internal.aia.a(112641);
    new com.google.android.libraries.navigation.internal.aia.a(14400);
    new com.google.android.libraries.navigation.internal.aia.a(13263);
    new com.google.android.libraries.navigation.internal.aia.a(13264);
    elementType13265 = new com.google.android.libraries.navigation.internal.aia.a(13265);
    new com.google.android.libraries.navigation.internal.aia.a(18420);
    new com.google.android.libraries.navigation.internal.aia.a(72946);
    new com.google.android.libraries.navigation.internal.aia.a(12343);
    new com.google.android.libraries.navigation.internal.aia.a(12345);
    new com.google.android.libraries.navigation.internal.aia.a(12344);
    new com.google.android.libraries.navigation.internal.aia.a(106081);
    new com.google.android.libraries.navigation.internal.aia.a(75559);
    new com.google.android.libraries.navigation.internal.aia.a(50816);
    new com.google.android.libraries.navigation.internal.aia.a(78158);
    new com.google.android.libraries.navigation.internal.aia.a(66494);
    new com.google.android.libraries.navigation.internal.aia.a(66493);
    new com.google.android.libraries.navigation.internal.aia.a(66477);
    new com.google.android.libraries.navigation.internal.aia.a(10536);
    elementType19973 = new com.google.android.libraries.navigation.internal.aia.a(19973);
    new com.google.android.libraries.navigation.internal.aia.a(57550);
    new com.google.android.libraries.navigation.internal.aia.a(57548);
    new com.google.android.libraries.navigation.internal.aia.a(57549);
    new com.google.android.libraries.navigation.internal.aia.a(57553);
    new com.google.android.libraries.navigation.internal.aia.a(57554);
    new com.google.android.libraries.navigation.internal.aia.a(57555);
    new com.google.android.libraries.navigation.internal.aia.a(153439);
    new com.google.android.libraries.navigation.internal.aia.a(48145);
    new com.google.android.libraries.navigation.internal.aia.a(74903);
    new com.google.android.libraries.navigation.internal.aia.a(65789);
    new com.google.android.libraries.navigation.internal.aia.a(57552);
    new com.google.android.libraries.navigation.internal.aia.a(48152);
    new com.google.android.libraries.navigation.internal.aia.a(48143);
    new com.google.android.libraries.navigation.internal.aia.a(48144);
    new com.google.android.libraries.navigation.internal.aia.a(60703);
    // elementType13560 and mobileTransitTripCard2_0 are assigned in consecutive statements, after
    // the unstored 60703.
    elementType13560 = new com.google.android.libraries.navigation.internal.aia.a(13560);
    mobileTransitTripCard2_0 = new com.google.android.libraries.navigation.internal.aia.a(10499);
    new com.google.android.libraries.navigation.internal.aia.a(129170);
    new com.google.android.libraries.navigation.internal.aia.a(39301);
    new com.google.android.libraries.navigation.internal.aia.a(39302);
    new com.google.android.libraries.navigation.internal.aia.a(39231);
    new com.google.android.libraries.navigation.internal.aia.a(15104);
    new com.google.android.libraries.navigation.internal.aia.a(51454);
    new com.google.android.libraries.navigation.internal.aia.a(27552);
    new com.google.android.libraries.navigation.internal.aia.a(25179);
    new com.google.android.libraries.navigation.internal.aia.a(57551);
    new com.google.android.libraries.navigation.internal.aia.a(78156);
    new com.google.android.libraries.navigation.internal.aia.a(78155);
    new com.google.android.libraries.navigation.internal.aia.a(78157);
    mobileTransitTripCard2_0TripsCarousel = new com.google.android.libraries.navigation.internal.aia.a(6779);
    new com.google.android.libraries.navigation.internal.aia.a(77300);
    new com.google.android.libraries.navigation.internal.aia.a(77298);
    new com.google.android.libraries.navigation.internal.aia.a(77299);
    new com.google.android.libraries.navigation.internal.aia.a(77301);
    new com.google.android.libraries.navigation.internal.aia.a(25647);
    new com.google.android.libraries.navigation.internal.aia.a(54849);
    new com.google.android.libraries.navigation.internal.aia.a(137282);
    new com.google.android.libraries.navigation.internal.aia.a(134531);
    mobileTransitItineraryDetailsNoticeText = new com.google.android.libraries.navigation.internal.aia.a(6780);
    mobileTransitItineraryDetailsNoticeTextFreeStop = new com.google.android.libraries.navigation.internal.aia.a(12742);
    mobileTransitStopPageDeviationAlert = new com.google.android.libraries.navigation.internal.aia.a(12743);
    mobileTransitStopPageRefreshAlert = new com.google.android.libraries.navigation.internal.aia.a(12744);
    new com.google.android.libraries.navigation.internal.aia.a(157943);
    new com.google.android.libraries.navigation.internal.aia.a(167254);
    new com.google.android.libraries.navigation.internal.aia.a(167084);
    new com.google.android.libraries.navigation.internal.aia.a(167255);
    mobileGunMainAntenna = new com.google.android.libraries.navigation.internal.aia.a(18487);
    mobileGunMainSneaky = new com.google.android.libraries.navigation.internal.aia.a(18488);
    mobileGunFarAntenna = new com.google.android.libraries.navigation.internal.aia.a(18490);
    mobileGunMapElement = new com.google.android.libraries.navigation.internal.aia.a(18489);
    // From here, thirteen statements in a row each store a field; the first unstored construction
    // after them is 20431.
    mobileSearchBoxShutterSlot = new com.google.android.libraries.navigation.internal.aia.a(11138);
    mobileSearchBoxPanoidSlot = new com.google.android.libraries.navigation.internal.aia.a(11405);
    mobileSavedSettingsSlot = new com.google.android.libraries.navigation.internal.aia.a(11344);
    mobileCameraSearchSlot = new com.google.android.libraries.navigation.internal.aia.a(11140);
    mobilePanoidDialogSlot = new com.google.android.libraries.navigation.internal.aia.a(11406);
    mobileNavigationPostRerouteEntryPoint = new com.google.android.libraries.navigation.internal.aia.a(12184);
    mobileNavigationStreetViewButton = new com.google.android.libraries.navigation.internal.aia.a(14253);
    mobileTransitItineraryDetailsRideEndsIn = new com.google.android.libraries.navigation.internal.aia.a(13335);
    mobileTransitItineraryDetailsThisRideEnds = new com.google.android.libraries.navigation.internal.aia.a(13336);
    mobilePreviewMapEnterButton = new com.google.android.libraries.navigation.internal.aia.a(11139);
    // Each unstored construction in this stretch comes just before a commute field assignment, so
    // removing one shifts its pair's position in the call order.
    new com.google.android.libraries.navigation.internal.aia.a(20431);
    mobileCommuteManageLocationView = new com.google.android.libraries.navigation.internal.aia.a(14457);
    new com.google.android.libraries.navigation.internal.aia.a(20430);
    mobileCommuteSettingsView = new com.google.android.libraries.navigation.internal.aia.a(14452);
    new com.google.android.libraries.navigation.internal.aia.a(20432);
    mobileCommuteSettingsPushNotificationsToggle = new com.google.android.libraries.navigation.internal.aia.a(14456);
    new com.google.android.libraries.navigation.internal.aia.a(20433);
    mobileCommuteTransitConditionsEditView = new com.google.android.libraries.navigation.internal.aia.a(14458);
    mobileNavigationLinkWaypoint = new com.google.android.libraries.navigation.internal.aia.a(4980);
    // Same argument as the statement before, creating a second, separate object that is not
    // stored; code that compares objects by reference would find it different from
    // mobileNavigationLinkWaypoint.
    new com.google.android.libraries.navigation.internal.aia.a(4980);
    mobileNavigationNavEnd = new com.google.android.libraries.navigation.internal.aia.a(7432);
    // Repeats 7432 after mobileNavigationNavEnd is stored, giving a second distinct object that
    // stays unassigned.
    new com.google.android.libraries.navigation.internal.aia.a(7432);
    new com.google.android.libraries.navigation.internal.aia.a(136789);
    new com.google.android.libraries.navigation.internal.aia.a(132543);
    new com.google.android.libraries.navigation.internal.aia.a(132044);
    new com.google.android.libraries.navigation.internal.aia.a(132047);
    new com.google.android.libraries.navigation.internal.aia.a(132544);
    new com.google.android.libraries.navigation.internal.aia.a(132046);
    new com.google.android.libraries.navigation.internal.aia.a(112077);
    new com.google.android.libraries.navigation.internal.aia.a(112076);
    new com.google.android.libraries.navigation.internal.aia.a(112074);
    new com.google.android.libraries.navigation.internal.aia.a(112075);
    new com.google.android.libraries.navigation.internal.aia.a(7933);
    elementType7791 = new com.google.android.libraries.navigation.internal.aia.a(7791);
    elementType30436 = new com.google.android.libraries.navigation.internal.aia.a(30436);
    elementType32511 = new com.google.android.libraries.navigation.internal.aia.a(32511);
    // 30437 is built between elementType32511 and elementType49925; 30436 and 30438 are both
    // stored, but the value between them is not.
    new com.google.android.libraries.navigation.internal.aia.a(30437);
    elementType49925 = new com.google.android.libraries.navigation.internal.aia.a(49925);
    elementType32512 = new com.google.android.libraries.navigation.internal.aia.a(32512);
    elementType30438 = new com.google.android.libraries.navigation.internal.aia.a(30438);
    elementType49922 = new com.google.android.libraries.navigation.internal.aia.a(49922);
    new com.google.android.libraries.navigation.internal.aia.a(43005);
    // Four stores in consecutive statements, 112061, 112060, 112058 and 112059, follow the
    // unstored 43005.
    mobileDetentPageReportStepCountCard = new com.google.android.libraries.navigation.internal.aia.a(112061);
    mobileDetentPageReportStepCountCardV2 = new com.google.android.libraries.navigation.internal.aia.a(112060);
    mobileNavigationSeeLiveLocationSharingButton = new com.google.android.libraries.navigation.internal.aia.a(112058);
    mobileStickyJourneyUpdatesBanner = new com.google.android.libraries.navigation.internal.aia.a(112059);
    new com.google.android.libraries.navigation.internal.aia.a(78385);
    new com.google.android.libraries.navigation.internal.aia.a(43102);
    new com.google.android.libraries.navigation.internal.aia.a(43006);
    new com.google.android.libraries.navigation.internal.aia.a(22405);
    new com.google.android.libraries.navigation.internal.aia.a(23062);
    new com.google.android.libraries.navigation.internal.aia.a(23063);
    new com.google.android.libraries.navigation.internal.aia.a(23294);
    new com.google.android.libraries.navigation.internal.aia.a(28526);
    new com.google.android.libraries.navigation.internal.aia.a(28522);
    new com.google.android.libraries.navigation.internal.aia.a(28523);
    new com.google.android.libraries.navigation.internal.aia.a(28267);
    new com.google.android.libraries.navigation.internal.aia.a(28891);
    new com.google.android.libraries.navigation.internal.aia.a(28890);
    new com.google.android.libraries.navigation.internal.aia.a(28892);
    new com.google.android.libraries.navigation.internal.aia.a(28524);
    new com.google.android.libraries.navigation.internal.aia.a(28747);
    new com.google.android.libraries.navigation.internal.aia.a(28268);
    new com.google.android.libraries.navigation.internal.aia.a(28269);
    // mobileTransitStationPageSelectedDottedVerticalLine is assigned after eighteen unstored
    // constructions from 78385 to 28269.
    mobileTransitStationPageSelectedDottedVerticalLine = new com.google.android.libraries.navigation.internal.aia.a(78553);
    new com.google.android.libraries.navigation.internal.aia.a(12981);
    new com.google.android.libraries.navigation.internal.aia.a(26993);
    new com.google.android.libraries.navigation.internal.aia.a(14259);
    new com.google.android.libraries.navigation.internal.aia.a(14260);
    new com.google.android.libraries.navigation.internal.aia.a(17186);
    new com.google.android.libraries.navigation.internal.aia.a(14262);
    new com.google.android.libraries.navigation.internal.aia.a(14261);
    new com.google.android.libraries.navigation.internal.aia.a(44219);
    new com.google.android.libraries.navigation.internal.aia.a(44220);
    new com.google.android.libraries.navigation.internal.aia.a(14263);
    new com.google.android.libraries.navigation.internal.aia.a(12979);
    new com.google.android.libraries.navigation.internal.aia.a(12254);
    new com.google.android.libraries.navigation.internal.aia.a(12253);
    new com.google.android.libraries.navigation.internal.aia.a(12255);
    new com.google.android.libraries.navigation.internal.aia.a(24868);
    new com.google.android.libraries.navigation.internal.aia.a(17201);
    new com.google.android.libraries.navigation.internal.aia.a(12980);
    new com.google.android.libraries.navigation.internal.aia.a(14264);
    new com.google.android.libraries.navigation.internal.aia.a(44057);
    new com.google.android.libraries.navigation.internal.aia.a(44058);
    new com.google.android.libraries.navigation.internal.aia.a(44059);
    new com.google.android.libraries.navigation.internal.aia.a(44060);
    // Start of the eight consecutive station signal bar stores; they follow the unstored run
    // ending at 44060.
    mobileSharedMobilityStationSignalGradientBar = new com.google.android.libraries.navigation.internal.aia.a(112069);
    mobileSharedMobilityStationSignalFilledBar = new com.google.android.libraries.navigation.internal.aia.a(112068);
    mobileSharedMobilityStationSignalGreyBar = new com.google.android.libraries.navigation.internal.aia.a(112066);
    mobileSharedMobilityStationSignalGreenBestBar = new com.google.android.libraries.navigation.internal.aia.a(112067);
    mobileSharedMobilityStationSignalGreenBar = new com.google.android.libraries.navigation.internal.aia.a(112065);
    mobileSharedMobilityStationSignalRedBar = new com.google.android.libraries.navigation.internal.aia.a(112064);
    mobileSharedMobilityStationSignalYellowBar = new com.google.android.libraries.navigation.internal.aia.a(112062);
    mobileSharedMobilityStationSignalOrangeBar = new com.google.android.libraries.navigation.internal.aia.a(112063);
    new com.google.android.libraries.navigation.internal.aia.a(80528);
    new com.google.android.libraries.navigation.internal.aia.a(76315);
    new com.google.android.libraries.navigation.internal.aia.a(83314);
    new com.google.android.libraries.navigation.internal.aia.a(83677);
    new com.google.android.libraries.navigation.internal.aia.a(30759);
    new com.google.android.libraries.navigation.internal.aia.a(30761);
    new com.google.android.libraries.navigation.internal.aia.a(30760);
    new com.google.android.libraries.navigation.internal.aia.a(70208);
    new com.google.android.libraries.navigation.internal.aia.a(70209);
    new com.google.android.libraries.navigation.internal.aia.a(70207);
    new com.google.android.libraries.navigation.internal.aia.a(70206);
    new com.google.android.libraries.navigation.internal.aia.a(145140);
    new com.google.android.libraries.navigation.internal.aia.a(7838);
    new com.google.android.libraries.navigation.internal.aia.a(7837);
    new com.google.android.libraries.navigation.internal.aia.a(87230);
    new com.google.android.libraries.navigation.internal.aia.a(84373);
    new com.google.android.libraries.navigation.internal.aia.a(89490);
    new com.google.android.libraries.navigation.internal.aia.a(158128);
    new com.google.android.libraries.navigation.internal.aia.a(89665);
    new com.google.android.libraries.navigation.internal.aia.a(5425);
    // elementType8281 is stored between the unstored 5425 and 13916.
    elementType8281 = new com.google.android.libraries.navigation.internal.aia.a(8281);
    new com.google.android.libraries.navigation.internal.aia.a(13916);
    new com.google.android.libraries.navigation.internal.aia.a(13911);
    new com.google.android.libraries.navigation.internal.aia.a(13914);
    new com.google.android.libraries.navigation.internal.aia.a(13912);
    new com.google.android.libraries.navigation.internal.aia.a(13913);
    new com.google.android.libraries.navigation.internal.aia.a(15131);
    new com.google.android.libraries.navigation.internal.aia.a(15100);
    new com.google.android.libraries.navigation.internal.aia.a(15099);
    new com.google.android.libraries.navigation.internal.aia.a(13915);
    new com.google.android.libraries.navigation.internal.aia.a(13917);
    new com.google.android.libraries.navigation.internal.aia.a(13918);
    new com.google.android.libraries.navigation.internal.aia.a(29338);
    new com.google.android.libraries.navigation.internal.aia.a(29337);
    new com.google.android.libraries.navigation.internal.aia.a(29336);
    new com.google.android.libraries.navigation.internal.aia.a(16601);
    new com.google.android.libraries.navigation.internal.aia.a(16603);
    new com.google.android.libraries.navigation.internal.aia.a(16602);
    new com.google.android.libraries.navigation.internal.aia.a(16604);
    new com.google.android.libraries.navigation.internal.aia.a(13919);
    new com.google.android.libraries.navigation.internal.aia.a(28779);
    new com.google.android.libraries.navigation.internal.aia.a(28767);
    new com.google.android.libraries.navigation.internal.aia.a(28768);
    new com.google.android.libraries.navigation.internal.aia.a(30028);
    new com.google.android.libraries.navigation.internal.aia.a(28766);
    new com.google.android.libraries.navigation.internal.aia.a(63362);
    new com.google.android.libraries.navigation.internal.aia.a(50680);
    new com.google.android.libraries.navigation.internal.aia.a(65061);
    new com.google.android.libraries.navigation.internal.aia.a(37413);
    new com.google.android.libraries.navigation.internal.aia.a(65062);
    new com.google.android.libraries.navigation.internal.aia.a(37412);
    new com.google.android.libraries.navigation.internal.aia.a(70337);
    new com.google.android.libraries.navigation.internal.aia.a(70336);
    new com.google.android.libraries.navigation.internal.aia.a(11745);
    new com.google.android.libraries.navigation.internal.aia.a(59405);
    new com.google.android.libraries.navigation.internal.aia.a(19159);
    new com.google.android.libraries.navigation.internal.aia.a(92232);
    new com.google.android.libraries.navigation.internal.aia.a(111971);
    new com.google.android.libraries.navigation.internal.aia.a(65080);
    new com.google.android.libraries.navigation.internal.aia.a(19158);
    new com.google.android.libraries.navigation.internal.aia.a(11231);
    new com.google.android.libraries.navigation.internal.aia.a(11232);
    // elementType19235 is assigned immediately after the unstored 11232.
    elementType19235 = new com.google.android.libraries.navigation.internal.aia.a(19235);
    new com.google.android.libraries.navigation.internal.aia.a(68668);
    new com.google.android.libraries.navigation.internal.aia.a(68667);
    new com.google.android.libraries.navigation.internal.aia.a(68669);
    new com.google.android.libraries.navigation.internal.aia.a(12009);
    new com.google.android.libraries.navigation.internal.aia.a(12010);
    new com.google.android.libraries.navigation.internal.aia.a(12011);
    new com.google.android.libraries.navigation.internal.aia.a(72602);
    new com.google.android.libraries.navigation.internal.aia.a(68666);
    new com.google.android.libraries.navigation.internal.aia.a(71639);
    new com.google.android.libraries.navigation.internal.aia.a(72692);
    new com.google.android.libraries.navigation.internal.aia.a(72693);
    new com.google.android.libraries.navigation.internal.aia.a(76284);
    new com.google.android.libraries.navigation.internal.aia.a(12437);
    new com.google.android.libraries.navigation.internal.aia.a(37400);
    new com.google.android.libraries.navigation.internal.aia.a(9696);
    new com.google.android.libraries.navigation.internal.aia.a(9697);
    new com.google.android.libraries.navigation.internal.aia.a(9695);
    new com.google.android.libraries.navigation.internal.aia.a(9698);
    new com.google.android.libraries.navigation.internal.aia.a(35428);
    // Three consecutive stores, 69280, 52985 and 49337, come right after the unstored 35428.
    elementType69280 = new com.google.android.libraries.navigation.internal.aia.a(69280);
    elementType52985 = new com.google.android.libraries.navigation.internal.aia.a(52985);
    elementType49337 = new com.google.android.libraries.navigation.internal.aia.a(49337);
    new com.google.android.libraries.navigation.internal.aia.a(51984);
    new com.google.android.libraries.navigation.internal.aia.a(36974);
    new com.google.android.libraries.navigation.internal.aia.a(26233);
    new com.google.android.libraries.navigation.internal.aia.a(36298);
    // elementType26232 is stored here, while 26233 is built three statements earlier and left
    // unstored.
    elementType26232 = new com.google.android.libraries.navigation.internal.aia.a(26232);
    new com.google.android.libraries.navigation.internal.aia.a(51983);
    new com.google.android.libraries.navigation.internal.aia.a(31788);
    new com.google.android.libraries.navigation.internal.aia.a(26229);
    new com.google.android.libraries.navigation.internal.aia.a(26230);
    elementType69281 = new com.google.android.libraries.navigation.internal.aia.a(69281);
    // mobileDropsUpsellDialog takes 26231 right after elementType69281 and is the second-to-last
    // field assigned.
    mobileDropsUpsellDialog = new com.google.android.libraries.navigation.internal.aia.a(26231);
    new com.google.android.libraries.navigation.internal.aia.a(36645);
    new com.google.android.libraries.navigation.internal.aia.a(35861);
    new com.google.android.libraries.navigation.internal.aia.a(35860);
    new com.google.android.libraries.navigation.internal.aia.a(35862);
    new com.google.android.libraries.navigation.internal.aia.a(36646);
    // Final field assignment; every remaining statement constructs an object that is not stored,
    // and all must complete before any field becomes readable by other threads.
    elementType12315 = new com.google.android.libraries.navigation.internal.aia.a(12315);
    new com.google.android.libraries.navigation.internal.aia.a(64414);
    new com.google.android.libraries.navigation.internal.aia.a(12314);
    new com.google.android.libraries.navigation.internal.aia.a(20927);
    new com.google.android.libraries.navigation.internal.aia.a(60778);
    new com.google.android.libraries.navigation.internal.aia.a(60779);
    new com.google.android.libraries.navigation.internal.aia.a(96172);
    new com.google.android.libraries.navigation.internal.aia.a(96171);
    new com.google.android.libraries.navigation.internal.aia.a(131771);
    new com.google.android.libraries.navigation.internal.aia.a(131772);
    new com.google.android.libraries.navigation.internal.aia.a(138778);
    new com.google.android.libraries.navigation.internal.aia.a(138777);
    new com.google.android.libraries.navigation.internal.aia.a(26062);
    new com.google.android.libraries.navigation.internal.aia.a(26063);
    new com.google.android.libraries.navigation.internal.aia.a(73433);
    new com.google.android.libraries.navigation.internal.aia.a(73434);
    new com.google.android.libraries.navigation.internal.aia.a(20202);
    new com.google.android.libraries.navigation.internal.aia.a(20201);
    new com.google.android.libraries.navigation.internal.aia.a(16643);
    new com.google.android.libraries.navigation.internal.aia.a(16644);
    new com.google.android.libraries.navigation.internal.aia.a(16645);
    // Last construction in the block; when it returns, class initialization ends and every one of
    // the 93 fields holds its object.
    new com.google.android.libraries.navigation.internal.aia.a(16646);
  }
}
