/*
 * Builds a fixed set of EventCode values, one per integer id, in a single static initializer that
 * runs when the class is first initialized. Seven of them are stored in public static final fields
 * typed as Codes.Code; every other instance is built and its reference dropped at once. There are
 * no methods, so the only control path is the static block, run top to bottom once per class
 * loader. Reading any of the seven fields triggers that run, because object-valued fields are not
 * compile-time constants.
 */
package com.google.android.libraries.navigation.internal.visualelements;

import com.google.android.libraries.navigation.internal.codes.Codes;
import com.google.android.libraries.navigation.internal.eventcodes.EventCode;

/**
 * The class is final and has no instance fields, so an instance would carry nothing; all of its
 * data lives in the static fields.
 */
public final class ElementTokensPrimary {
    /**
     * Each of these seven blank finals gets its value exactly once inside the static block below.
     * Java's definite-assignment rule stops the class compiling if one of those assignments is
     * removed or doubled. The declared type is Codes.Code while the value is an EventCode, so
     * EventCode must be a subtype of Codes.Code.
     */
    public static final Codes.Code primaryToken;
    public static final Codes.Code secondaryToken;
    public static final Codes.Code tertiaryToken;
    public static final Codes.Code quaternaryToken;
    public static final Codes.Code quinaryToken;
    public static final Codes.Code septenaryToken;
    public static final Codes.Code finalToken;

    // Every code is constructed in this order; most are not kept in a field.
    static {
        // Nothing ever reads the discarded instances, but their constructors still run, in this
        // order, because the expression is evaluated even when its result is not kept. If any
        // constructor throws, class initialization fails and none of the fields become usable.
        new EventCode(55500);
        // primaryToken takes the second code built, so any constructor effect of the line above
        // has already happened when this field is set.
        primaryToken = new EventCode(24410);
        new EventCode(54870);
        new EventCode(54871);
        new EventCode(57381);
        new EventCode(54872);
        new EventCode(54873);
        new EventCode(75676);
        new EventCode(18250);
        // secondaryToken and tertiaryToken are assigned out of numeric order: secondaryToken gets
        // 18252 and tertiaryToken the smaller 18251, so field order does not follow id order.
        secondaryToken = new EventCode(18252);
        tertiaryToken = new EventCode(18251);
        new EventCode(18943);
        new EventCode(18945);
        new EventCode(18944);
        new EventCode(81024);
        new EventCode(81027);
        new EventCode(81028);
        new EventCode(81025);
        new EventCode(81026);
        new EventCode(77528);
        new EventCode(77527);
        new EventCode(134420);
        new EventCode(134421);
        // quaternaryToken and quinaryToken come from two consecutive constructions, 75931 then
        // 21149. Their ids are unrelated in size, so one cannot be inferred from the other.
        quaternaryToken = new EventCode(75931);
        quinaryToken = new EventCode(21149);
        new EventCode(23021);
        new EventCode(22026);
        new EventCode(76921);
        new EventCode(76920);
        new EventCode(133552);
        new EventCode(133553);
        new EventCode(133554);
        new EventCode(76991);
        new EventCode(136905);
        new EventCode(69094);
        new EventCode(170621);
        new EventCode(170619);
        new EventCode(170620);
        new EventCode(86575);
        new EventCode(76255);
        new EventCode(86577);
        new EventCode(86576);
        new EventCode(76254);
        new EventCode(78497);
        new EventCode(76960);
        new EventCode(66265);
        new EventCode(66264);
        new EventCode(77571);
        new EventCode(74855);
        new EventCode(74856);
        new EventCode(74869);
        new EventCode(78699);
        new EventCode(136906);
        new EventCode(77146);
        new EventCode(78880);
        new EventCode(78882);
        new EventCode(78881);
        new EventCode(81549);
        new EventCode(74749);
        new EventCode(75145);
        new EventCode(70357);
        new EventCode(80793);
        new EventCode(81823);
        new EventCode(80794);
        new EventCode(69377);
        new EventCode(80809);
        new EventCode(80797);
        new EventCode(80965);
        new EventCode(167588);
        new EventCode(169908);
        // septenaryToken is set far down the block, after dozens of discarded constructions. It
        // holds the instance built on this line, not any earlier one with a nearby id.
        septenaryToken = new EventCode(38851);
        new EventCode(22385);
        new EventCode(22386);
        new EventCode(22387);
        new EventCode(22388);
        new EventCode(22291);
        new EventCode(54715);
        new EventCode(54716);
        new EventCode(54729);
        new EventCode(54720);
        new EventCode(47779);
        new EventCode(47780);
        new EventCode(47781);
        new EventCode(47782);
        new EventCode(47783);
        new EventCode(47784);
        new EventCode(50109);
        new EventCode(50111);
        new EventCode(50110);
        new EventCode(50112);
        new EventCode(50113);
        new EventCode(22873);
        // finalToken is the last of the seven fields assigned but not the last code constructed;
        // well over a hundred more follow it.
        finalToken = new EventCode(5350);
        new EventCode(93821);
        new EventCode(97340);
        new EventCode(80950);
        new EventCode(80791);
        new EventCode(93982);
        new EventCode(80792);
        new EventCode(50708);
        new EventCode(50703);
        new EventCode(50704);
        new EventCode(50706);
        new EventCode(50707);
        new EventCode(50702);
        new EventCode(50705);
        new EventCode(4976);
        new EventCode(126608);
        new EventCode(126546);
        new EventCode(126545);
        new EventCode(24969);
        new EventCode(17326);
        new EventCode(17327);
        new EventCode(73826);
        new EventCode(73828);
        new EventCode(73827);
        new EventCode(72544);
        new EventCode(72546);
        new EventCode(72545);
        new EventCode(162833);
        new EventCode(162834);
        new EventCode(162835);
        new EventCode(109105);
        new EventCode(68297);
        new EventCode(68298);
        new EventCode(68299);
        new EventCode(37085);
        new EventCode(37087);
        new EventCode(37086);
        new EventCode(37081);
        new EventCode(37082);
        new EventCode(37083);
        new EventCode(37084);
        new EventCode(18380);
        new EventCode(18381);
        new EventCode(19925);
        new EventCode(19926);
        new EventCode(19927);
        new EventCode(40732);
        new EventCode(35549);
        new EventCode(35547);
        new EventCode(80492);
        new EventCode(106122);
        new EventCode(80495);
        new EventCode(80494);
        new EventCode(80493);
        new EventCode(105577);
        new EventCode(20924);
        new EventCode(20925);
        new EventCode(20926);
        new EventCode(19928);
        new EventCode(19929);
        new EventCode(19930);
        new EventCode(35548);
        new EventCode(108731);
        new EventCode(37708);
        new EventCode(32427);
        new EventCode(32428);
        new EventCode(32429);
        new EventCode(169455);
        new EventCode(132647);
        new EventCode(30307);
        new EventCode(30303);
        new EventCode(132645);
        new EventCode(30302);
        new EventCode(132643);
        new EventCode(132641);
        new EventCode(132642);
        new EventCode(30301);
        new EventCode(30305);
        new EventCode(132654);
        new EventCode(132653);
        new EventCode(132652);
        new EventCode(154753);
        new EventCode(132640);
        new EventCode(31863);
        new EventCode(30306);
        new EventCode(30304);
        new EventCode(31864);
        new EventCode(31865);
        new EventCode(132651);
        new EventCode(132646);
        new EventCode(132644);
        new EventCode(132649);
        new EventCode(30567);
        new EventCode(30308);
        new EventCode(156255);
        new EventCode(155756);
        new EventCode(156257);
        new EventCode(156256);
        new EventCode(30300);
        new EventCode(32053);
        new EventCode(132650);
        new EventCode(132648);
        new EventCode(59250);
        new EventCode(59252);
        new EventCode(59251);
        new EventCode(59246);
        new EventCode(59247);
        new EventCode(59248);
        new EventCode(59249);
        new EventCode(74808);
        new EventCode(72989);
        new EventCode(72991);
        new EventCode(72990);
        new EventCode(19995);
        new EventCode(19996);
        new EventCode(75578);
        new EventCode(31429);
        new EventCode(19992);
        new EventCode(19991);
        new EventCode(19993);
        new EventCode(48167);
        new EventCode(48168);
        new EventCode(48512);
        new EventCode(33165);
        new EventCode(33164);
        new EventCode(33162);
        new EventCode(33158);
        new EventCode(33163);
        new EventCode(105974);
        new EventCode(105975);
        new EventCode(105976);
        new EventCode(91583);
        // Each of the ids 19323, 19321 and 19322 is passed to the constructor twice in a row, so
        // two separate EventCode objects are made for each, and none is stored.
        new EventCode(19323);
        new EventCode(19323);
        new EventCode(19321);
        new EventCode(19321);
        new EventCode(19322);
        new EventCode(19322);
        new EventCode(102434);
        new EventCode(98345);
        new EventCode(104519);
        new EventCode(104457);
        new EventCode(97207);
        new EventCode(124656);
        new EventCode(159584);
        new EventCode(159589);
        new EventCode(159585);
        new EventCode(139593);
        new EventCode(139592);
        new EventCode(139594);
        new EventCode(159588);
        new EventCode(159587);
        new EventCode(124654);
        new EventCode(124653);
        new EventCode(124657);
        new EventCode(159586);
        // This is the last construction in the block. Once it returns, class initialization is
        // complete, and the JVM makes the seven fields visible to every thread that triggered or
        // waited on it.
        new EventCode(148865);
    }
}
