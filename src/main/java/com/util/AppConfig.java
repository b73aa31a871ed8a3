package com.util;

import io.text.table.StringTable;

import java.io.Serializable;

/**
 * Holds app-wide settings as static fields that are read straight from the string table when the
 * class loads. Serialization writes no static fields, so serialVersionUID guards only the empty
 * instance form.
 */
public class AppConfig implements Serializable {

	/**
	 * All five thresholds start equal at 10000; code that tells them apart must set them.
	 */
	public static int firstThreshold = 10000;
	public static int secondThreshold = 10000;
	public static int thirdThreshold = 10000;
	public static int fourthThreshold = 10000;
	public static int fifthThreshold = 10000;
	public static String firstText;
	public static int firstState;
	public static int secondState;
	public static String secondText;
	public static String thirdText;
	/**
	 * Counts start at 0; each count has a matching limit below, except fifthCount.
	 */
	public static int firstCount;
	public static int firstCountLimit = 3;
	public static int secondCount;
	public static int secondCountLimit = 2;
	public static int thirdCount;
	public static int thirdCountLimit = 2;
	public static int fourthCount;
	public static int fourthCountLimit = 15;
	public static int fifthCount;
	public static String fourthText;
	public static String fifthText;
	public static String sixthText;
	public static String seventhText;
	public static String eighthText;
	private static final long serialVersionUID = 1L;
	/**
	 * Each table lookup runs once, in declaration order, during class initialization. A failing
	 * lookup makes the class fail to initialize, and every later use of AppConfig then fails too.
	 */
	public static final String text270 = StringTable.getString(270);
	public static final String text271 = StringTable.getString(271);
	public static final String text272 = StringTable.getString(272);
	public static final String text273 = StringTable.getString(273);
	public static final String text274 = StringTable.getString(274);
	public static final String text275 = StringTable.getString(275);
	public static final String text276 = StringTable.getString(276);
	public static final String text277 = StringTable.getString(277);
	public static final String text278 = StringTable.getString(278);
	public static final String text279 = StringTable.getString(279);
	public static final String text280 = StringTable.getString(280);
	public static final String text281 = StringTable.getString(281);
	public static final String text282 = StringTable.getString(282);
	public static final String text283 = StringTable.getString(283);
	public static final String text284 = StringTable.getString(284);
	public static final String text285 = StringTable.getString(285);
	public static final String text286 = StringTable.getString(286);
	public static final String text287 = StringTable.getString(287);
	public static final String text288 = StringTable.getString(288);
	public static final String text289 = StringTable.getString(289);
	public static final String text290 = StringTable.getString(290);
	public static final String text291 = StringTable.getString(291);
	public static final String text292 = StringTable.getString(292);
	public static final String text293 = StringTable.getString(293);
	public static final String text294 = StringTable.getString(294);
	public static final String text295 = StringTable.getString(295);
	public static final String text296 = StringTable.getString(296);
	public static final String text297 = StringTable.getString(297);
	public static final String text298 = StringTable.getString(298);
	public static final String text299 = StringTable.getString(299);
	public static final String text300 = StringTable.getString(300);
	public static final String text301 = StringTable.getString(301);
	public static final String text302 = StringTable.getString(302);
	public static final String text303 = StringTable.getString(303);
	public static final String text304 = StringTable.getString(304);
	public static final String text305 = StringTable.getString(305);
	public static final String text306 = StringTable.getString(306);
	public static final String text307 = StringTable.getString(307);
	public static final String text308 = StringTable.getString(308);
	public static final String text309 = StringTable.getString(309);
	public static final String text310 = StringTable.getString(310);
	public static final String text311 = StringTable.getString(311);
	public static final String text312 = StringTable.getString(312);
	public static final String text313 = StringTable.getString(313);
	public static final String text314 = StringTable.getString(314);
	public static final String text315 = StringTable.getString(315);
	public static final String text316 = StringTable.getString(316);
	public static final String text317 = StringTable.getString(317);
	public static final String text318 = StringTable.getString(318);
	public static final String text319 = StringTable.getString(319);
	public static final String text320 = StringTable.getString(320);
	public static final String text321 = StringTable.getString(321);
	public static final String text322 = StringTable.getString(322);
	public static final String text323 = StringTable.getString(323);
	public static final String text324 = StringTable.getString(324);
	public static final String text325 = StringTable.getString(325);
	public static final String text326 = StringTable.getString(326);
	public static final String text327 = StringTable.getString(327);
	public static final String text328 = StringTable.getString(328);
	public static final String text329 = StringTable.getString(329);
	public static final String text330 = StringTable.getString(330);
	public static final String text331 = StringTable.getString(331);
	public static final String text332 = StringTable.getString(332);
	public static final String text333 = StringTable.getString(333);
	public static final String text334 = StringTable.getString(334);
	/**
	 * These prefixes must stay declared above the combined values. Static initializers run in text
	 * order, so a prefix moved below would still be null when read, and the word "null" would be
	 * joined in.
	 */
	public static String prefix335 = StringTable.getString(335);
	public static String prefix336 = StringTable.getString(336);
	public static String prefix337 = StringTable.getString(337);
	public static String prefix338 = StringTable.getString(338);
	public static String prefix339 = StringTable.getString(339);
	// Each value below joins one of the prefixes above with a suffix from the table
	public static final String combined340 = AppConfig.prefix335 + StringTable.getString(340);
	public static final String combined341 = AppConfig.prefix336 + StringTable.getString(341);
	public static final String combined342 = AppConfig.prefix337 + StringTable.getString(342);
	public static final String combined343 = AppConfig.prefix338 + StringTable.getString(343);
	public static final String combined344 = AppConfig.prefix339 + StringTable.getString(344);
	/**
	 * From here the prefixes repeat in the order 335 to 339, starting again with 335.
	 */
	public static final String combined345 = AppConfig.prefix335 + StringTable.getString(345);
	public static final String combined346 = AppConfig.prefix336 + StringTable.getString(346);
	public static final String combined347 = AppConfig.prefix337 + StringTable.getString(347);
	public static final String combined348 = AppConfig.prefix338 + StringTable.getString(348);
	public static final String combined349 = AppConfig.prefix339 + StringTable.getString(349);
	public static final String combined350 = AppConfig.prefix335 + StringTable.getString(350);
	/**
	 * Like the value above, this one uses prefix335, so the order shifts by one from here on.
	 */
	public static final String combined351 = AppConfig.prefix335 + StringTable.getString(351);
	public static final String combined352 = AppConfig.prefix336 + StringTable.getString(352);
	public static final String combined353 = AppConfig.prefix337 + StringTable.getString(353);
	public static final String combined354 = AppConfig.prefix338 + StringTable.getString(354);
	public static final String combined355 = AppConfig.prefix339 + StringTable.getString(355);
	public static final String combined356 = AppConfig.prefix335 + StringTable.getString(356);
	public static final String combined357 = AppConfig.prefix336 + StringTable.getString(357);
	public static final String combined358 = AppConfig.prefix337 + StringTable.getString(358);
	public static final String combined359 = AppConfig.prefix338 + StringTable.getString(359);
	public static final String combined360 = AppConfig.prefix339 + StringTable.getString(360);
	public static final String combined361 = AppConfig.prefix335 + StringTable.getString(361);
	public static final String combined362 = AppConfig.prefix336 + StringTable.getString(362);
	public static final String combined363 = AppConfig.prefix337 + StringTable.getString(363);
	public static final String combined364 = AppConfig.prefix338 + StringTable.getString(364);
	public static final String combined365 = AppConfig.prefix339 + StringTable.getString(365);
	public static final String combined366 = AppConfig.prefix335 + StringTable.getString(366);
	/**
	 * This value and the next also use prefix335, and the one after them uses prefix337; the
	 * pattern is not a strict rotation.
	 */
	public static final String combined367 = AppConfig.prefix335 + StringTable.getString(367);
	public static final String combined368 = AppConfig.prefix335 + StringTable.getString(368);
	public static final String combined369 = AppConfig.prefix337 + StringTable.getString(369);
	/**
	 * The setting fields are mutable statics; any code can reassign them, and the change is seen
	 * across the whole process.
	 */
	public static String setting370 = StringTable.getString(370);
	public static String setting371 = StringTable.getString(371);
	public static String setting372 = StringTable.getString(372);
	public static String setting373 = StringTable.getString(373);
	public static String setting374 = StringTable.getString(374);
	public static String setting375 = StringTable.getString(375);
	public static String setting376 = StringTable.getString(376);
	public static String setting377 = StringTable.getString(377);
	public static String setting378 = StringTable.getString(378);
	public static String setting379 = StringTable.getString(379);
	public static String setting380 = StringTable.getString(380);
	public static String setting381 = StringTable.getString(381);
	public static String setting382 = StringTable.getString(382);
	public static String setting383 = StringTable.getString(383);
	public static String setting384 = StringTable.getString(384);
	public static String setting385 = StringTable.getString(385);
	public static String setting386 = StringTable.getString(386);
	public static String setting387 = StringTable.getString(387);
	public static String setting388 = StringTable.getString(388);
	public static String setting389 = StringTable.getString(389);
	public static String setting390 = StringTable.getString(390);
	public static String setting391 = StringTable.getString(391);
	public static String setting392 = StringTable.getString(392);
	public static String setting393 = StringTable.getString(393);
	public static String setting394 = StringTable.getString(394);
	public static String setting395 = StringTable.getString(395);
	public static String setting396 = StringTable.getString(396);
	public static String setting397 = StringTable.getString(397);
	public static String setting398 = StringTable.getString(398);
	public static String setting399 = StringTable.getString(399);
	public static String setting400 = StringTable.getString(400);
	public static String setting401 = StringTable.getString(401);
	public static String setting402 = StringTable.getString(402);
	public static String setting403 = StringTable.getString(403);
	public static String setting404 = StringTable.getString(404);
	public static String setting405 = StringTable.getString(405);
	public static String setting406 = StringTable.getString(406);
	public static String setting407 = StringTable.getString(407);
	public static String setting408 = StringTable.getString(408);
	/**
	 * Read by the rate dialog when its positive button is clicked; if it is reassigned, later
	 * clicks open the new value.
	 */
	public static String marketUrl = StringTable.getString(409);
	/**
	 * Label for the rate dialog's positive button, read each time that dialog is built.
	 */
	public static String positiveButtonText = StringTable.getString(410);
	public static String setting411 = StringTable.getString(411);
	public static String setting412 = StringTable.getString(412);
	public static String setting413 = StringTable.getString(413);
	public static String setting414 = StringTable.getString(414);
	public static String setting415 = StringTable.getString(415);
	public static String setting416 = StringTable.getString(416);
	public static String setting417 = StringTable.getString(417);
	public static String setting418 = StringTable.getString(418);
	public static String setting419 = StringTable.getString(419);
	public static String setting420 = StringTable.getString(420);
	public static String setting421 = StringTable.getString(421);
	public static String setting422 = StringTable.getString(422);
	public static String setting423 = StringTable.getString(423);
	public static String setting424 = StringTable.getString(424);
	public static String setting425 = StringTable.getString(425);
	public static String setting426 = StringTable.getString(426);
	public static String setting427 = StringTable.getString(427);
	public static String setting428 = StringTable.getString(428);
	public static String setting429 = StringTable.getString(429);
	public static String setting430 = StringTable.getString(430);
	public static String setting431 = StringTable.getString(431);
	public static String setting432 = StringTable.getString(432);
	public static String setting433 = StringTable.getString(433);
	public static String setting434 = StringTable.getString(434);
	public static String setting435 = StringTable.getString(435);
	public static String setting436 = StringTable.getString(436);
	public static String setting437 = StringTable.getString(437);
	public static String setting438 = StringTable.getString(438);
	public static String setting439 = StringTable.getString(439);
	public static String setting440 = StringTable.getString(440);
	public static String setting441 = StringTable.getString(441);
	public static String setting442 = StringTable.getString(442);
	public static String setting443 = StringTable.getString(443);
	public static String setting444 = StringTable.getString(444);
	public static String setting445 = StringTable.getString(445);
	public static String setting446 = StringTable.getString(446);
	public static String setting447 = StringTable.getString(447);
	public static String setting448 = StringTable.getString(448);
	public static String setting449 = StringTable.getString(449);
	public static String setting450 = StringTable.getString(450);
	public static String setting451 = StringTable.getString(451);
	public static String setting452 = StringTable.getString(452);
	public static String setting453 = StringTable.getString(453);
	public static String setting454 = StringTable.getString(454);
	public static String setting455 = StringTable.getString(455);
	public static String setting456 = StringTable.getString(456);
	public static String setting457 = StringTable.getString(457);
	public static String setting458 = StringTable.getString(458);
	public static String setting459 = StringTable.getString(459);
	public static String setting460 = StringTable.getString(460);
	/**
	 * Preference keys used by DialogHelper's first and second dialogs; changing one makes a flag
	 * that was already stored be ignored.
	 */
	public static String prefKeyHideFirstDialog = StringTable.getString(461);
	public static String prefKeyHideSecondDialog = StringTable.getString(462);
	public static String setting463 = StringTable.getString(463);
	public static String setting464 = StringTable.getString(464);
	public static String setting465 = StringTable.getString(465);
	public static String setting466 = StringTable.getString(466);
	public static String setting467 = StringTable.getString(467);
	public static String setting468 = StringTable.getString(468);
	public static String setting469 = StringTable.getString(469);
	public static String setting470 = StringTable.getString(470);
	public static String setting471 = StringTable.getString(471);
	public static String setting472 = StringTable.getString(472);
	public static String setting473 = StringTable.getString(473);
	public static String setting474 = StringTable.getString(474);
	public static String setting475 = StringTable.getString(475);
	public static String setting476 = StringTable.getString(476);
	public static String setting477 = StringTable.getString(477);
	public static String setting478 = StringTable.getString(478);
	public static String setting479 = StringTable.getString(479);
	public static String setting480 = StringTable.getString(480);
	public static String setting481 = StringTable.getString(481);
	public static String setting482 = StringTable.getString(482);
	public static String setting483 = StringTable.getString(483);
	public static String setting484 = StringTable.getString(484);
	public static String setting485 = StringTable.getString(485);
	public static String setting486 = StringTable.getString(486);
	public static String setting487 = StringTable.getString(487);
	public static String setting488 = StringTable.getString(488);
	public static String setting489 = StringTable.getString(489);
	public static String setting490 = StringTable.getString(490);
	public static String setting491 = StringTable.getString(491);
	/**
	 * Both arrays hold exactly seven table entries; the array references are final, but their
	 * elements can still be changed.
	 */
	public static final String[] textList492 = {StringTable.getString(492), StringTable.getString(493), StringTable.getString(494), StringTable.getString(495),
		StringTable.getString(496), StringTable.getString(497), StringTable.getString(498)};
	public static final String[] textList499 = {StringTable.getString(499), StringTable.getString(500), StringTable.getString(501), StringTable.getString(502),
		StringTable.getString(503), StringTable.getString(504), StringTable.getString(505)};
	public static String setting506 = StringTable.getString(506);

}
