/*
 * Describes the app's stored entity schema to ObjectBox and hands back a BoxStoreBuilder for
 * opening the database. buildModelBytes creates one ModelBuilder, records the model-wide last
 * entity, index and relation ids, and passes it through eleven define methods in a fixed sequence,
 * each adding one entity with its properties; it then serializes the whole model to bytes.
 * createStore feeds those bytes to a new BoxStoreBuilder and registers the matching generated
 * EntityInfo singletons. Stored data is tied to the id/uid pairs written here, so an entity or
 * property keeps its data only while its pair stays the same.
 */
package com.priberix.wms.picker;

import com.priberix.wms.picker.POSPreScan.ConfigInfo_;
import com.priberix.wms.picker.model.Batch_;
import com.priberix.wms.picker.model.Order_;
import com.priberix.wms.picker.model.Task_;
import com.priberix.wms.picker.model.WareCode_;
import com.priberix.wms.picker.model.WareHouseCode_;
import com.priberix.wms.picker.model.Ware_;
import com.priberix.wms.picker.packbox.OrderPackBox_;
import com.priberix.wms.picker.packbox.PackBoxBatch_;
import com.priberix.wms.picker.packbox.PackBoxOrder_;
import com.priberix.wms.picker.packbox.PackBoxWare_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox entity model and the store builder for all persisted entities.
 */
public class ObjectBoxModel {

    /**
     * Adds the Batch entity with a key, a string code and an int status. Like every define method
     * here, it fills the EntityBuilder returned by model.entity in one pass and closes it with
     * entityDone before returning, so buildModelBytes can start the next entity on the same
     * ModelBuilder. Batch holds entity id 1, the lowest id in the model, though buildModelBytes
     * defines it fourth.
     */
    private static void defineBatch(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("Batch");
        // The first argument is the model-wide entity id and the second is its uid; the pair must
        // be unique across all eleven entities, and here the ids run 1 to 11 with no repeats.
        createEntityBuilderResult.id(1, 5541791910790500147L);
        // Records the highest property id this entity uses, with that property's uid. For Batch it
        // is id 3 with uid 6449576331227986942, the same pair given to batchStatus below, so every
        // property id in this entity stays at or below 3.
        createEntityBuilderResult.lastPropertyId(3, 6449576331227986942L);
        // Entity flag 1 is ObjectBox's USE_NO_ARG_CONSTRUCTOR, meaning objects are built through a
        // no-argument constructor and then filled field by field. All eleven entities in this file
        // set it.
        createEntityBuilderResult.flags(1);
        // Property type 6 is ObjectBox's Long type; dbId is the long key of the entity.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("dbId", 6);
        createlongPropertyBuilderResult.id(1, 5101427527696909450L);
        // Property flag 1 is ObjectBox's ID flag, marking dbId as the entity's id property;
        // ObjectBox expects exactly one such property per entity.
        createlongPropertyBuilderResult.flags(1);
        // Type 9 is ObjectBox's String. Like every type-9 property in this file, it gets no flags
        // call, so no not-null flag is recorded and the column may hold null.
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("batchCode", 9);
        createstringPropertyBuilderResult.id(2, 3161489087405860583L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult = createEntityBuilderResult.property("batchStatus", 5);
        createintPropertyBuilderResult.id(3, 6449576331227986942L);
        // Flag 4 is ObjectBox's NOT_NULL, given here to a primitive int field, which always has a
        // value.
        createintPropertyBuilderResult.flags(4);
        // Closes this entity, so the builder is finished before model.entity is called again for
        // the next one; any property call made after this line would not belong to Batch.
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds ConfigInfo, entity id 7, whose generated info class comes from the POSPreScan package
     * rather than the model package. It stores a long key, one boolean, one long and three strings
     * whose property ids run 1 to 6 with no gaps. buildModelBytes defines it first and createStore
     * registers ConfigInfo_ first to match.
     */
    private static void defineConfigInfo(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("ConfigInfo");
        createEntityBuilderResult.id(7, 6034027830800848979L);
        // The last property pair, id 6 with uid 4807842987228903203, is the same pair given to
        // codeConfigList, the highest-numbered property of this entity.
        createEntityBuilderResult.lastPropertyId(6, 4807842987228903203L);
        createEntityBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("dbId", 6);
        createlongPropertyBuilderResult.id(1, 1547943690292100781L);
        createlongPropertyBuilderResult.flags(1);
        // Type 1 is ObjectBox's Bool; flag 4 marks the primitive boolean as not null.
        ModelBuilder.PropertyBuilder createbooleanPropertyBuilderResult = createEntityBuilderResult.property("isHaveCodeConfig", 1);
        createbooleanPropertyBuilderResult.id(2, 7683935423024361267L);
        createbooleanPropertyBuilderResult.flags(4);
        // A second long property gets its own builder variable; each property builder is used only
        // for the id and flags calls that follow it.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("venderId", 6);
        createlongPropertyBuilderResult2.id(3, 1875414288043014238L);
        createlongPropertyBuilderResult2.flags(4);
        // The three string properties here take ids 4, 5 and 6 in declaration order and, being
        // type 9, get no flags.
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("pickStoreConfig", 9);
        createstringPropertyBuilderResult.id(4, 9068764682262977754L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult2 = createEntityBuilderResult.property("pickVenderConfig", 9);
        createstringPropertyBuilderResult2.id(5, 1879507247230050868L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult3 = createEntityBuilderResult.property("codeConfigList", 9);
        createstringPropertyBuilderResult3.id(6, 4807842987228903203L);
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds the Order entity, entity id 2, with the most properties in the model. Property ids are
     * not contiguous and do not follow declaration order: pickerName is id 3, then affirmTime
     * jumps to 83 and allotTime to 84, and later ones return to ids such as 7 and 8. ObjectBox
     * ties each column to its id/uid pair, not to its position, so a property keeps its data when
     * declarations are reordered, provided its pair does not change.
     */
    private static void defineOrder(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("Order");
        createEntityBuilderResult.id(2, 3391582216422883203L);
        // The highest property id is 106 with uid 2481007754941670100, the same pair given to
        // topSpeed, the last property declared below; every other Order property id, such as 83,
        // 102 or 104, stays below it.
        createEntityBuilderResult.lastPropertyId(106, 2481007754941670100L);
        createEntityBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("dbId", 6);
        createlongPropertyBuilderResult.id(1, 5885636853619037994L);
        createlongPropertyBuilderResult.flags(1);
        // The number suffixes on builder variables only keep Java local names distinct, for
        // example pickerId uses the second long builder; they carry no meaning for the model.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("pickerId", 6);
        createlongPropertyBuilderResult2.id(2, 1242636249842940440L);
        createlongPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("pickerName", 9);
        createstringPropertyBuilderResult.id(3, 2913063716884915713L);
        // The time properties here, affirmTime (83) and allotTime (84), are stored as type 6 longs
        // with the not-null flag, so a missing time is held as a number rather than as null.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult3 = createEntityBuilderResult.property("affirmTime", 6);
        createlongPropertyBuilderResult3.id(83, 5206624569070640164L);
        createlongPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult4 = createEntityBuilderResult.property("allotTime", 6);
        createlongPropertyBuilderResult4.id(84, 6233827831574489486L);
        createlongPropertyBuilderResult4.flags(4);
        // allotSource takes id 102, one of the high ids interleaved among low ones; neither
        // declaration order nor neighbouring ids can be relied on to find a property's id.
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult = createEntityBuilderResult.property("allotSource", 5);
        createintPropertyBuilderResult.id(102, 6568885037262405520L);
        createintPropertyBuilderResult.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult5 = createEntityBuilderResult.property("alreadyPay", 6);
        createlongPropertyBuilderResult5.id(7, 8064359637434649922L);
        createlongPropertyBuilderResult5.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult2 = createEntityBuilderResult.property("batchColorTag", 5);
        createintPropertyBuilderResult2.id(8, 7523034276041310715L);
        createintPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult2 = createEntityBuilderResult.property("batchCode", 9);
        createstringPropertyBuilderResult2.id(9, 2657877043398281182L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult3 = createEntityBuilderResult.property("batchStatus", 5);
        createintPropertyBuilderResult3.id(10, 155260782207222648L);
        createintPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult4 = createEntityBuilderResult.property("categorySum", 5);
        createintPropertyBuilderResult4.id(11, 471347537317036686L);
        createintPropertyBuilderResult4.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult3 = createEntityBuilderResult.property("consigneePhone", 9);
        createstringPropertyBuilderResult3.id(12, 3350713126649656832L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult4 = createEntityBuilderResult.property("consigneeAddressPrefix", 9);
        createstringPropertyBuilderResult4.id(13, 7963414186539117081L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult5 = createEntityBuilderResult.property("consigneeName", 9);
        createstringPropertyBuilderResult5.id(14, 4567412288140010850L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult6 = createEntityBuilderResult.property("consigneeAddress", 9);
        createstringPropertyBuilderResult6.id(90, 5029794613356572125L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult7 = createEntityBuilderResult.property("storeName", 9);
        createstringPropertyBuilderResult7.id(91, 3716598763242488739L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult6 = createEntityBuilderResult.property("storeId", 6);
        createlongPropertyBuilderResult6.id(92, 6987044515480702882L);
        createlongPropertyBuilderResult6.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult8 = createEntityBuilderResult.property("expectedProductionTime", 9);
        createstringPropertyBuilderResult8.id(20, 7642740479363092451L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult9 = createEntityBuilderResult.property("invoiceContent", 9);
        createstringPropertyBuilderResult9.id(23, 7527201583351712319L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult10 = createEntityBuilderResult.property("invoiceTitle", 9);
        createstringPropertyBuilderResult10.id(24, 5583426425553032116L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult5 = createEntityBuilderResult.property("invoiceFlag", 5);
        createintPropertyBuilderResult5.id(26, 2639330854968656925L);
        createintPropertyBuilderResult5.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult11 = createEntityBuilderResult.property("levelImg", 9);
        createstringPropertyBuilderResult11.id(27, 7885525504811769549L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult12 = createEntityBuilderResult.property("levelName", 9);
        createstringPropertyBuilderResult12.id(28, 4305029200431822214L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult6 = createEntityBuilderResult.property("level", 5);
        createintPropertyBuilderResult6.id(29, 8276733511451388806L);
        createintPropertyBuilderResult6.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult7 = createEntityBuilderResult.property("orderId", 6);
        createlongPropertyBuilderResult7.id(30, 1337643124307018236L);
        createlongPropertyBuilderResult7.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult7 = createEntityBuilderResult.property("orderStatus", 5);
        createintPropertyBuilderResult7.id(32, 1365976018561417421L);
        createintPropertyBuilderResult7.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult8 = createEntityBuilderResult.property("orderStorageType", 5);
        createintPropertyBuilderResult8.id(33, 1335277872887739293L);
        createintPropertyBuilderResult8.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult9 = createEntityBuilderResult.property("paymentType", 5);
        createintPropertyBuilderResult9.id(34, 6695164661543631843L);
        createintPropertyBuilderResult9.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult8 = createEntityBuilderResult.property("startTime", 6);
        createlongPropertyBuilderResult8.id(85, 1263884534784775673L);
        createlongPropertyBuilderResult8.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult9 = createEntityBuilderResult.property("endTime", 6);
        createlongPropertyBuilderResult9.id(86, 3767819978573337652L);
        createlongPropertyBuilderResult9.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult10 = createEntityBuilderResult.property("pickStatus", 5);
        createintPropertyBuilderResult10.id(37, 5807132337775240719L);
        createintPropertyBuilderResult10.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult11 = createEntityBuilderResult.property("productionType", 5);
        createintPropertyBuilderResult11.id(38, 1947848107357040530L);
        createintPropertyBuilderResult11.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult13 = createEntityBuilderResult.property("remarks", 9);
        createstringPropertyBuilderResult13.id(41, 5243969678158983953L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult12 = createEntityBuilderResult.property("saleType", 5);
        createintPropertyBuilderResult12.id(42, 7638005159259005421L);
        createintPropertyBuilderResult12.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult10 = createEntityBuilderResult.property("shipmentBeginTime", 6);
        createlongPropertyBuilderResult10.id(88, 3668436436755331027L);
        createlongPropertyBuilderResult10.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult11 = createEntityBuilderResult.property("shipmentEndTime", 6);
        createlongPropertyBuilderResult11.id(89, 3912752458668756547L);
        createlongPropertyBuilderResult11.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult13 = createEntityBuilderResult.property("shipmentType", 5);
        createintPropertyBuilderResult13.id(45, 5951352109658592784L);
        createintPropertyBuilderResult13.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult14 = createEntityBuilderResult.property("sortSerialNum", 5);
        createintPropertyBuilderResult14.id(46, 8260985463106463331L);
        createintPropertyBuilderResult14.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult15 = createEntityBuilderResult.property("statusCode", 5);
        createintPropertyBuilderResult15.id(47, 4988361096709665150L);
        createintPropertyBuilderResult15.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult14 = createEntityBuilderResult.property("vendorName", 9);
        createstringPropertyBuilderResult14.id(93, 22873370479344940L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult12 = createEntityBuilderResult.property("vendorId", 6);
        createlongPropertyBuilderResult12.id(94, 2408309850417416727L);
        createlongPropertyBuilderResult12.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult16 = createEntityBuilderResult.property("wareSum", 5);
        createintPropertyBuilderResult16.id(55, 4605113998731158638L);
        createintPropertyBuilderResult16.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult15 = createEntityBuilderResult.property("extendFields", 9);
        createstringPropertyBuilderResult15.id(59, 4616061205824377261L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult16 = createEntityBuilderResult.property("orderAmountFields", 9);
        createstringPropertyBuilderResult16.id(95, 9147849955743518368L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult17 = createEntityBuilderResult.property("exceptionStatus", 5);
        createintPropertyBuilderResult17.id(60, 4254308272773671435L);
        createintPropertyBuilderResult17.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult17 = createEntityBuilderResult.property("locationCode", 9);
        createstringPropertyBuilderResult17.id(61, 8407826013052373890L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult18 = createEntityBuilderResult.property("groupBatchNum", 9);
        createstringPropertyBuilderResult18.id(104, 1383771251497169051L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult13 = createEntityBuilderResult.property("differenceAmount", 6);
        createlongPropertyBuilderResult13.id(62, 51548451066021984L);
        createlongPropertyBuilderResult13.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult14 = createEntityBuilderResult.property("waitPay", 6);
        createlongPropertyBuilderResult14.id(63, 1551337480241172739L);
        createlongPropertyBuilderResult14.flags(4);
        ModelBuilder.PropertyBuilder createbooleanPropertyBuilderResult2 = createEntityBuilderResult.property("isModifying", 5);
        createbooleanPropertyBuilderResult2.id(64, 6336654963515321438L);
        createbooleanPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createbooleanPropertyBuilderResult3 = createEntityBuilderResult.property("sync", 5);
        createbooleanPropertyBuilderResult3.id(65, 7108543511137122790L);
        createbooleanPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult18 = createEntityBuilderResult.property("pickedCount", 5);
        createintPropertyBuilderResult18.id(66, 1477517945494072308L);
        createintPropertyBuilderResult18.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult19 = createEntityBuilderResult.property("blockCode", 5);
        createintPropertyBuilderResult19.id(67, 2584272207657912181L);
        createintPropertyBuilderResult19.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult19 = createEntityBuilderResult.property("blockReason", 9);
        createstringPropertyBuilderResult19.id(68, 6582029831967813357L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult20 = createEntityBuilderResult.property("interceptBlockCode", 5);
        createintPropertyBuilderResult20.id(69, 7460350665285936538L);
        createintPropertyBuilderResult20.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult20 = createEntityBuilderResult.property("interceptBlockReason", 9);
        createstringPropertyBuilderResult20.id(70, 9021459941744623350L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult21 = createEntityBuilderResult.property("batchOps", 5);
        createintPropertyBuilderResult21.id(71, 8430589528741404890L);
        createintPropertyBuilderResult21.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult22 = createEntityBuilderResult.property("printCheck", 5);
        createintPropertyBuilderResult22.id(72, 6628698744570063910L);
        createintPropertyBuilderResult22.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult23 = createEntityBuilderResult.property("lackTip", 5);
        createintPropertyBuilderResult23.id(105, 9021015177128319266L);
        createintPropertyBuilderResult23.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult21 = createEntityBuilderResult.property("lackTipStr", 9);
        createstringPropertyBuilderResult21.id(74, 3021805777799076940L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult24 = createEntityBuilderResult.property("addWareState", 5);
        createintPropertyBuilderResult24.id(75, 880842673248880506L);
        createintPropertyBuilderResult24.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult25 = createEntityBuilderResult.property("changeOrderState", 5);
        createintPropertyBuilderResult25.id(76, 3866494436995835106L);
        createintPropertyBuilderResult25.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult22 = createEntityBuilderResult.property("hideNum", 9);
        createstringPropertyBuilderResult22.id(77, 5584039227814785838L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult23 = createEntityBuilderResult.property("cutDeadline", 9);
        createstringPropertyBuilderResult23.id(78, 3247150349090532119L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult26 = createEntityBuilderResult.property("orderOrigin", 5);
        createintPropertyBuilderResult26.id(79, 8132910961346925229L);
        createintPropertyBuilderResult26.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult27 = createEntityBuilderResult.property("orderStatusCode", 5);
        createintPropertyBuilderResult27.id(80, 6392914676530680190L);
        createintPropertyBuilderResult27.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult24 = createEntityBuilderResult.property("orderStatusDesc", 9);
        createstringPropertyBuilderResult24.id(81, 4522434846392822173L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult25 = createEntityBuilderResult.property("confluenceCode", 9);
        createstringPropertyBuilderResult25.id(82, 6803649293961409932L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult26 = createEntityBuilderResult.property("tradeType", 9);
        createstringPropertyBuilderResult26.id(97, 618576201756500119L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult27 = createEntityBuilderResult.property("orderTag", 9);
        createstringPropertyBuilderResult27.id(99, 270239051812593204L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult28 = createEntityBuilderResult.property("printStatus", 5);
        createintPropertyBuilderResult28.id(100, 6242087986454471236L);
        createintPropertyBuilderResult28.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult15 = createEntityBuilderResult.property("grabOverTime", 6);
        createlongPropertyBuilderResult15.id(101, 5274746333560566622L);
        createlongPropertyBuilderResult15.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult29 = createEntityBuilderResult.property("pickSuspend", 5);
        createintPropertyBuilderResult29.id(103, 3096112388636119995L);
        createintPropertyBuilderResult29.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult30 = createEntityBuilderResult.property("topSpeed", 5);
        createintPropertyBuilderResult30.id(106, 2481007754941670100L);
        createintPropertyBuilderResult30.flags(4);
        // Closes Order after its last property, topSpeed, whose id 106 is the entity's last
        // property id.
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds OrderPackBox, entity id 8, which has no dbId property; its key is the long property
     * named id (property id 5), flagged 129. Several of its long properties carry flag 2 instead
     * of 4, so they map to boxed Java fields that can hold null, while the rest are primitives
     * marked not null.
     */
    private static void defineOrderPackBox(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("OrderPackBox");
        createEntityBuilderResult.id(8, 3037606674343564467L);
        // The last property pair, id 22 with uid 8563223662169769293, matches pickerId, the final
        // property declared below.
        createEntityBuilderResult.lastPropertyId(22, 8563223662169769293L);
        createEntityBuilderResult.flags(1);
        // Flag 2 is ObjectBox's NON_PRIMITIVE_TYPE, used for a boxed Java field such as Long, so
        // vendorId can be null, unlike the primitives flagged 4.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("vendorId", 6);
        createlongPropertyBuilderResult.id(1, 9070759675589147243L);
        createlongPropertyBuilderResult.flags(2);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("vendorName", 9);
        createstringPropertyBuilderResult.id(2, 8610970403369963196L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("erpStoreId", 6);
        createlongPropertyBuilderResult2.id(3, 4402652982792423228L);
        createlongPropertyBuilderResult2.flags(2);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult2 = createEntityBuilderResult.property("erpStoreName", 9);
        createstringPropertyBuilderResult2.id(4, 1650930798092983637L);
        // This long property named id is the key of OrderPackBox even though it is declared fifth,
        // after vendor and store fields.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult3 = createEntityBuilderResult.property("id", 6);
        createlongPropertyBuilderResult3.id(5, 4203993743426657742L);
        // 129 is 128 plus 1: the ID flag combined with ObjectBox's ID_SELF_ASSIGNABLE, so a put
        // can keep an id value the object already carries instead of ObjectBox always assigning
        // one.
        createlongPropertyBuilderResult3.flags(129);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult3 = createEntityBuilderResult.property("groupBatchNum", 9);
        createstringPropertyBuilderResult3.id(6, 3942857670234851745L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult4 = createEntityBuilderResult.property("groupId", 9);
        createstringPropertyBuilderResult4.id(7, 4277585182337568227L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult5 = createEntityBuilderResult.property("groupName", 9);
        createstringPropertyBuilderResult5.id(8, 6108972878536686782L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult6 = createEntityBuilderResult.property("pickBatchCode", 9);
        createstringPropertyBuilderResult6.id(9, 5852212886028306324L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult7 = createEntityBuilderResult.property("boxCode", 9);
        createstringPropertyBuilderResult7.id(10, 231872587843583719L);
        // boxType takes type 6, the Long type, with the not-null flag, so its Java field is read
        // and written as a primitive long.
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult = createEntityBuilderResult.property("boxType", 6);
        createintPropertyBuilderResult.id(11, 4147461701753335618L);
        createintPropertyBuilderResult.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult8 = createEntityBuilderResult.property("boxTypeName", 9);
        createstringPropertyBuilderResult8.id(12, 6014276105321688646L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult2 = createEntityBuilderResult.property("boxStatus", 5);
        createintPropertyBuilderResult2.id(13, 6370997723716362709L);
        createintPropertyBuilderResult2.flags(4);
        // bindTime, created and modified all use flag 2, so each can be null when no time has been
        // recorded.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult4 = createEntityBuilderResult.property("bindTime", 6);
        createlongPropertyBuilderResult4.id(14, 4143398765327216241L);
        createlongPropertyBuilderResult4.flags(2);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult3 = createEntityBuilderResult.property("boxPackType", 5);
        createintPropertyBuilderResult3.id(15, 8391290766568745912L);
        createintPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult4 = createEntityBuilderResult.property("shipmentType", 5);
        createintPropertyBuilderResult4.id(20, 5720639348010848773L);
        createintPropertyBuilderResult4.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult9 = createEntityBuilderResult.property("remark", 9);
        createstringPropertyBuilderResult9.id(16, 3709011498018844261L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult5 = createEntityBuilderResult.property("created", 6);
        createlongPropertyBuilderResult5.id(17, 2234546851204872037L);
        createlongPropertyBuilderResult5.flags(2);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult6 = createEntityBuilderResult.property("modified", 6);
        createlongPropertyBuilderResult6.id(18, 4045251535843012895L);
        createlongPropertyBuilderResult6.flags(2);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult7 = createEntityBuilderResult.property("localTime", 6);
        createlongPropertyBuilderResult7.id(19, 7335409739378019898L);
        createlongPropertyBuilderResult7.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult8 = createEntityBuilderResult.property("versions", 6);
        createlongPropertyBuilderResult8.id(21, 9110047299654888491L);
        createlongPropertyBuilderResult8.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult9 = createEntityBuilderResult.property("pickerId", 6);
        createlongPropertyBuilderResult9.id(22, 8563223662169769293L);
        createlongPropertyBuilderResult9.flags(2);
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds PackBoxBatch, entity id 10, a small record of a long key, a local time, a box id and a
     * pick batch code. Property ids run 1 to 4 in declaration order, and the last property pair
     * matches pickBatchCode.
     */
    private static void definePackBoxBatch(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("PackBoxBatch");
        createEntityBuilderResult.id(10, 5381369654141369137L);
        createEntityBuilderResult.lastPropertyId(4, 5820874513283556120L);
        createEntityBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("dbId", 6);
        createlongPropertyBuilderResult.id(1, 7799240585876046774L);
        createlongPropertyBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("localTime", 6);
        createlongPropertyBuilderResult2.id(2, 8451397633157363892L);
        createlongPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult3 = createEntityBuilderResult.property("boxId", 6);
        createlongPropertyBuilderResult3.id(3, 5030651612129018184L);
        createlongPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("pickBatchCode", 9);
        createstringPropertyBuilderResult.id(4, 5820874513283556120L);
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds PackBoxOrder, entity id 11, the highest entity id in the model; its pair is repeated in
     * buildModelBytes as the model's last entity id. It has no dbId: the key is orderId, flagged
     * 129 as a self-assignable id.
     */
    private static void definePackBoxOrder(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("PackBoxOrder");
        createEntityBuilderResult.id(11, 7628757605396305867L);
        createEntityBuilderResult.lastPropertyId(4, 651738025229073990L);
        createEntityBuilderResult.flags(1);
        // pickerId is an ordinary not-null long here, declared before the key property;
        // declaration order does not decide which property is the key, only the ID flag does.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("pickerId", 6);
        createlongPropertyBuilderResult.id(1, 8810782801027183628L);
        createlongPropertyBuilderResult.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("orderId", 6);
        createlongPropertyBuilderResult2.id(2, 1246286066680320435L);
        // 129 combines the ID flag (1) with ID_SELF_ASSIGNABLE (128), so orderId is the key and an
        // object already holding an orderId keeps it on put.
        createlongPropertyBuilderResult2.flags(129);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("batchCode", 9);
        createstringPropertyBuilderResult.id(3, 263405918577126623L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult = createEntityBuilderResult.property("pickStatus", 5);
        createintPropertyBuilderResult.id(4, 651738025229073990L);
        createintPropertyBuilderResult.flags(4);
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds PackBoxWare, entity id 9, with a dbId key and plain long fields that point at a box, an
     * order and a ware. Declaration order and ids differ: id is declared fourth but has property
     * id 16, wareId has 12, and storageType, declared last, has 17, which is the entity's last
     * property id.
     */
    private static void definePackBoxWare(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("PackBoxWare");
        createEntityBuilderResult.id(9, 2251769837980996259L);
        createEntityBuilderResult.lastPropertyId(17, 3181773156855480495L);
        createEntityBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("dbId", 6);
        createlongPropertyBuilderResult.id(1, 2526729624126018897L);
        createlongPropertyBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("boxId", 6);
        createlongPropertyBuilderResult2.id(2, 2320028085811905514L);
        createlongPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult3 = createEntityBuilderResult.property("orderId", 6);
        createlongPropertyBuilderResult3.id(3, 1234149570099925568L);
        createlongPropertyBuilderResult3.flags(4);
        // This long named id is not the key here: it has flag 4 only, while dbId above carries the
        // ID flag.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult4 = createEntityBuilderResult.property("id", 6);
        createlongPropertyBuilderResult4.id(16, 376152269907799942L);
        createlongPropertyBuilderResult4.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult5 = createEntityBuilderResult.property("wareId", 6);
        createlongPropertyBuilderResult5.id(12, 2203084263148308376L);
        createlongPropertyBuilderResult5.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("itemNum", 9);
        createstringPropertyBuilderResult.id(4, 735666247934767040L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult = createEntityBuilderResult.property("pickNum", 5);
        createintPropertyBuilderResult.id(5, 6336135589230750470L);
        createintPropertyBuilderResult.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult2 = createEntityBuilderResult.property("matnr", 9);
        createstringPropertyBuilderResult2.id(6, 8192278476500076702L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult3 = createEntityBuilderResult.property("wareName", 9);
        createstringPropertyBuilderResult3.id(7, 1126137347033237027L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult4 = createEntityBuilderResult.property("scanPlu", 9);
        createstringPropertyBuilderResult4.id(8, 3896811641149017263L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult2 = createEntityBuilderResult.property("scanPluType", 5);
        createintPropertyBuilderResult2.id(9, 6596570866064036685L);
        // scanPluType, warePrice, wareWeight and storageType carry flag 2, so they map to boxed
        // Java fields and may be null, unlike the not-null primitives around them.
        createintPropertyBuilderResult2.flags(2);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult6 = createEntityBuilderResult.property("warePrice", 6);
        createlongPropertyBuilderResult6.id(10, 8734707134487467474L);
        createlongPropertyBuilderResult6.flags(2);
        // Type 8 is ObjectBox's Double; the variable name's float wording does not change the
        // stored type, which comes only from this number.
        ModelBuilder.PropertyBuilder createfloatPropertyBuilderResult = createEntityBuilderResult.property("wareWeight", 8);
        createfloatPropertyBuilderResult.id(11, 6886142031953246027L);
        createfloatPropertyBuilderResult.flags(2);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult3 = createEntityBuilderResult.property("shipmentType", 5);
        createintPropertyBuilderResult3.id(13, 1463673757573753466L);
        createintPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult5 = createEntityBuilderResult.property("pickBatchCode", 9);
        createstringPropertyBuilderResult5.id(14, 6816231667437109365L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult7 = createEntityBuilderResult.property("pickerId", 6);
        createlongPropertyBuilderResult7.id(15, 6510786483060653082L);
        createlongPropertyBuilderResult7.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult4 = createEntityBuilderResult.property("storageType", 5);
        createintPropertyBuilderResult4.id(17, 3181773156855480495L);
        createintPropertyBuilderResult4.flags(2);
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds Task, entity id 3, with a long key, int type and status, a string data payload, a
     * referenced object id, an execution count, a last error string and a user id. Property ids
     * run 1 to 8 in declaration order, and the last property pair matches userId.
     */
    private static void defineTask(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("Task");
        createEntityBuilderResult.id(3, 2813651837186753210L);
        createEntityBuilderResult.lastPropertyId(8, 2013710799971757411L);
        createEntityBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("dbId", 6);
        createlongPropertyBuilderResult.id(1, 4528778057600826545L);
        createlongPropertyBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult = createEntityBuilderResult.property("type", 5);
        createintPropertyBuilderResult.id(2, 478225749522152473L);
        // type and status are flagged 2, so both map to boxed Integer fields that may be null,
        // whereas executeTimes below is a not-null primitive.
        createintPropertyBuilderResult.flags(2);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("data", 9);
        createstringPropertyBuilderResult.id(3, 2077852000476843431L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult2 = createEntityBuilderResult.property("status", 5);
        createintPropertyBuilderResult2.id(4, 3852332074270544712L);
        createintPropertyBuilderResult2.flags(2);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("refObjectId", 6);
        createlongPropertyBuilderResult2.id(5, 6945129171507258364L);
        createlongPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult3 = createEntityBuilderResult.property("executeTimes", 5);
        createintPropertyBuilderResult3.id(6, 3002972805996750557L);
        createintPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult2 = createEntityBuilderResult.property("lastError", 9);
        createstringPropertyBuilderResult2.id(7, 4115330151135083237L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult3 = createEntityBuilderResult.property("userId", 6);
        createlongPropertyBuilderResult3.id(8, 2013710799971757411L);
        createlongPropertyBuilderResult3.flags(4);
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds the Ware entity, entity id 4, the second largest in the model. It keeps dbId as the
     * ID-flagged key and a separate not-null long named id. Property ids again skip and
     * interleave: categoryIdL1 is 70 while categoryNameL1 is 4, and the last declared property,
     * userBuyNum, is 77, while the highest id, 82, belongs to oosWareHouseCodes.
     */
    private static void defineWare(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("Ware");
        createEntityBuilderResult.id(4, 4732564401745236114L);
        // The last property pair, id 82 with uid 241846844463485065, matches oosWareHouseCodes,
        // declared in the middle of the list; the entity's highest id therefore need not be on the
        // last declared property.
        createEntityBuilderResult.lastPropertyId(82, 241846844463485065L);
        createEntityBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("dbId", 6);
        createlongPropertyBuilderResult.id(1, 6493769661726252765L);
        createlongPropertyBuilderResult.flags(1);
        // This id is a plain not-null long, separate from the dbId key; only dbId carries the ID
        // flag.
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("id", 6);
        createlongPropertyBuilderResult2.id(2, 6264095475758470229L);
        createlongPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult3 = createEntityBuilderResult.property("categoryIdL1", 6);
        createlongPropertyBuilderResult3.id(70, 4390394379269524111L);
        createlongPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("categoryNameL1", 9);
        createstringPropertyBuilderResult.id(4, 911986399880750083L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult4 = createEntityBuilderResult.property("categoryIdL2", 6);
        createlongPropertyBuilderResult4.id(71, 8950990124488501384L);
        createlongPropertyBuilderResult4.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult2 = createEntityBuilderResult.property("categoryNameL2", 9);
        createstringPropertyBuilderResult2.id(6, 85368892763220001L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult5 = createEntityBuilderResult.property("categoryIdL3", 6);
        createlongPropertyBuilderResult5.id(72, 6349762121616959084L);
        createlongPropertyBuilderResult5.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult3 = createEntityBuilderResult.property("categoryNameL3", 9);
        createstringPropertyBuilderResult3.id(8, 7275941805029602807L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult6 = createEntityBuilderResult.property("discountAmount", 6);
        createlongPropertyBuilderResult6.id(9, 8230514985754269667L);
        createlongPropertyBuilderResult6.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult = createEntityBuilderResult.property("eaTag", 5);
        createintPropertyBuilderResult.id(10, 8276863141984236768L);
        createintPropertyBuilderResult.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult4 = createEntityBuilderResult.property("matnr", 9);
        createstringPropertyBuilderResult4.id(11, 8547882382487540788L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult2 = createEntityBuilderResult.property("oldWare", 5);
        createintPropertyBuilderResult2.id(12, 5824205755668745191L);
        createintPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult5 = createEntityBuilderResult.property("promotionId", 9);
        createstringPropertyBuilderResult5.id(14, 8312592035352785038L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult7 = createEntityBuilderResult.property("skuId", 6);
        createlongPropertyBuilderResult7.id(15, 6011089220369917217L);
        createlongPropertyBuilderResult7.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult3 = createEntityBuilderResult.property("skuType", 5);
        createintPropertyBuilderResult3.id(16, 4781667315909280411L);
        createintPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult6 = createEntityBuilderResult.property("sortCode", 9);
        createstringPropertyBuilderResult6.id(17, 5435761560909137302L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult7 = createEntityBuilderResult.property("sortName", 9);
        createstringPropertyBuilderResult7.id(18, 8988860242145225266L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult4 = createEntityBuilderResult.property("sortSerialNum", 5);
        createintPropertyBuilderResult4.id(19, 350777610842959439L);
        createintPropertyBuilderResult4.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult5 = createEntityBuilderResult.property("storageType", 5);
        createintPropertyBuilderResult5.id(20, 3892241930598250014L);
        createintPropertyBuilderResult5.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult6 = createEntityBuilderResult.property("wareNum", 5);
        createintPropertyBuilderResult6.id(21, 2921681911475949054L);
        createintPropertyBuilderResult6.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult7 = createEntityBuilderResult.property("pickNum", 5);
        createintPropertyBuilderResult7.id(22, 8466892209513744265L);
        createintPropertyBuilderResult7.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult8 = createEntityBuilderResult.property("wareName", 9);
        createstringPropertyBuilderResult8.id(23, 4554397221436459083L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult9 = createEntityBuilderResult.property("itemNum", 9);
        createstringPropertyBuilderResult9.id(24, 7670856882951749976L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult10 = createEntityBuilderResult.property("wareImgUrl", 9);
        createstringPropertyBuilderResult10.id(25, 4986810301276331608L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult8 = createEntityBuilderResult.property("warePrice", 6);
        createlongPropertyBuilderResult8.id(26, 7705617793325556607L);
        createlongPropertyBuilderResult8.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult8 = createEntityBuilderResult.property("wareType", 5);
        createintPropertyBuilderResult8.id(27, 1065217125486388692L);
        createintPropertyBuilderResult8.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult9 = createEntityBuilderResult.property("supplierId", 6);
        createlongPropertyBuilderResult9.id(28, 228797200181515611L);
        createlongPropertyBuilderResult9.flags(4);
        // Type 7 is ObjectBox's Float, used for wareWeight and the two weight ratio properties in
        // this entity.
        ModelBuilder.PropertyBuilder createfloatPropertyBuilderResult2 = createEntityBuilderResult.property("wareWeight", 7);
        createfloatPropertyBuilderResult2.id(29, 6409805562743249196L);
        createfloatPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult10 = createEntityBuilderResult.property("eaSkuId", 6);
        createlongPropertyBuilderResult10.id(30, 464178538380632016L);
        createlongPropertyBuilderResult10.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult11 = createEntityBuilderResult.property("eaMatnr", 9);
        createstringPropertyBuilderResult11.id(31, 7261021002953507031L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult12 = createEntityBuilderResult.property("eaWareName", 9);
        createstringPropertyBuilderResult12.id(32, 8332777339011694167L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult9 = createEntityBuilderResult.property("eaWareNum", 5);
        createintPropertyBuilderResult9.id(33, 6676881047369789046L);
        createintPropertyBuilderResult9.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult13 = createEntityBuilderResult.property("eaItemNum", 9);
        createstringPropertyBuilderResult13.id(34, 4145416729880166437L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult11 = createEntityBuilderResult.property("wareDbId", 6);
        createlongPropertyBuilderResult11.id(73, 8806970883438277327L);
        createlongPropertyBuilderResult11.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult14 = createEntityBuilderResult.property("extendFields", 9);
        createstringPropertyBuilderResult14.id(75, 1138981152991145999L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult15 = createEntityBuilderResult.property("highguestType", 9);
        createstringPropertyBuilderResult15.id(37, 1369177164211020640L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult16 = createEntityBuilderResult.property("promotionType", 9);
        createstringPropertyBuilderResult16.id(39, 4960425675372991535L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult12 = createEntityBuilderResult.property("orderId", 6);
        createlongPropertyBuilderResult12.id(40, 3743336025249635299L);
        createlongPropertyBuilderResult12.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult13 = createEntityBuilderResult.property("retailPrice", 6);
        createlongPropertyBuilderResult13.id(42, 9206217939193511966L);
        createlongPropertyBuilderResult13.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult17 = createEntityBuilderResult.property("warehouseIcon", 9);
        createstringPropertyBuilderResult17.id(44, 1657264086546870830L);
        ModelBuilder.PropertyBuilder createfloatPropertyBuilderResult3 = createEntityBuilderResult.property("weightLimitRatio", 7);
        createfloatPropertyBuilderResult3.id(45, 6374886762951116087L);
        createfloatPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createfloatPropertyBuilderResult4 = createEntityBuilderResult.property("weightLowerLimitRatio", 7);
        createfloatPropertyBuilderResult4.id(46, 6229629467622972456L);
        createfloatPropertyBuilderResult4.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult10 = createEntityBuilderResult.property("storeHouse", 5);
        createintPropertyBuilderResult10.id(78, 2758229889981575651L);
        createintPropertyBuilderResult10.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult14 = createEntityBuilderResult.property("paymentAmount", 6);
        createlongPropertyBuilderResult14.id(79, 7871319326586735781L);
        createlongPropertyBuilderResult14.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult15 = createEntityBuilderResult.property("paymentPrice", 6);
        createlongPropertyBuilderResult15.id(80, 5578199734707986471L);
        createlongPropertyBuilderResult15.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult16 = createEntityBuilderResult.property("sourceWareId", 6);
        createlongPropertyBuilderResult16.id(47, 5735087048159403729L);
        createlongPropertyBuilderResult16.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult11 = createEntityBuilderResult.property("wareStatus", 5);
        createintPropertyBuilderResult11.id(48, 7782379121038016828L);
        createintPropertyBuilderResult11.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult18 = createEntityBuilderResult.property("oosReasonCode", 9);
        createstringPropertyBuilderResult18.id(49, 6835712502626670962L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult19 = createEntityBuilderResult.property("oosReasonDesc", 9);
        createstringPropertyBuilderResult19.id(50, 7910033927990899525L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult20 = createEntityBuilderResult.property("oosWareHouseCodes", 9);
        // oosWareHouseCodes holds id 82, the same pair as the entity's last property id, although
        // more properties follow it in declaration order.
        createstringPropertyBuilderResult20.id(82, 241846844463485065L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult21 = createEntityBuilderResult.property("promotionWare", 9);
        createstringPropertyBuilderResult21.id(51, 4500390297631390971L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult22 = createEntityBuilderResult.property("pickEndTime", 9);
        createstringPropertyBuilderResult22.id(52, 9043291597961814495L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult12 = createEntityBuilderResult.property("modifiedWareCount", 5);
        createintPropertyBuilderResult12.id(53, 7711018168166569755L);
        createintPropertyBuilderResult12.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult23 = createEntityBuilderResult.property("wareMaxCount", 9);
        createstringPropertyBuilderResult23.id(54, 6974483113107881227L);
        ModelBuilder.PropertyBuilder createbooleanPropertyBuilderResult = createEntityBuilderResult.property("isOnline", 1);
        createbooleanPropertyBuilderResult.id(55, 1569203757164837843L);
        createbooleanPropertyBuilderResult.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult13 = createEntityBuilderResult.property("wareChangeState", 5);
        createintPropertyBuilderResult13.id(56, 1189560181017036637L);
        createintPropertyBuilderResult13.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult14 = createEntityBuilderResult.property("isWareHandle", 5);
        createintPropertyBuilderResult14.id(57, 4310035591026526282L);
        createintPropertyBuilderResult14.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult17 = createEntityBuilderResult.property("refOrderWareId", 6);
        createlongPropertyBuilderResult17.id(58, 7453649688607959493L);
        createlongPropertyBuilderResult17.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult24 = createEntityBuilderResult.property("hostWareId", 9);
        createstringPropertyBuilderResult24.id(59, 6734559076749198556L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult15 = createEntityBuilderResult.property("presentType", 5);
        createintPropertyBuilderResult15.id(60, 8798251194571853521L);
        createintPropertyBuilderResult15.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult18 = createEntityBuilderResult.property("warePrePromotionType", 6);
        createlongPropertyBuilderResult18.id(61, 8516777029595592786L);
        createlongPropertyBuilderResult18.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult19 = createEntityBuilderResult.property("presentPromotionId", 6);
        createlongPropertyBuilderResult19.id(62, 3807736862355947335L);
        createlongPropertyBuilderResult19.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult16 = createEntityBuilderResult.property("pickWareCount", 5);
        createintPropertyBuilderResult16.id(63, 3398603461273129798L);
        createintPropertyBuilderResult16.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult25 = createEntityBuilderResult.property("oosImgUrl", 9);
        createstringPropertyBuilderResult25.id(64, 6024980093841595142L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult17 = createEntityBuilderResult.property("scanChangeState", 5);
        createintPropertyBuilderResult17.id(65, 2704410221891792443L);
        createintPropertyBuilderResult17.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult18 = createEntityBuilderResult.property("sortBatchCode", 5);
        createintPropertyBuilderResult18.id(66, 8474984309691721437L);
        createintPropertyBuilderResult18.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult20 = createEntityBuilderResult.property("changeTime", 6);
        createlongPropertyBuilderResult20.id(67, 3411434842575781355L);
        createlongPropertyBuilderResult20.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult19 = createEntityBuilderResult.property("hasPromotion", 5);
        createintPropertyBuilderResult19.id(68, 3386836002653127205L);
        createintPropertyBuilderResult19.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult26 = createEntityBuilderResult.property("buyGiftSign", 9);
        createstringPropertyBuilderResult26.id(69, 3659932924826238294L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult20 = createEntityBuilderResult.property("dcSendNum", 5);
        createintPropertyBuilderResult20.id(76, 4472057479330506016L);
        createintPropertyBuilderResult20.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult21 = createEntityBuilderResult.property("userBuyNum", 5);
        createintPropertyBuilderResult21.id(77, 4995718211548898792L);
        createintPropertyBuilderResult21.flags(4);
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds WareCode, entity id 5, with a dbId key, several not-null long references such as sku,
     * orderWareId, orderId and promotionId, scanned code strings, two int fields and a boolean.
     * Property ids run 1 to 13 in declaration order.
     */
    private static void defineWareCode(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("WareCode");
        createEntityBuilderResult.id(5, 1485336282088806777L);
        // The last property pair, id 13 with uid 4514926433227370262, matches isSanshou, the final
        // property declared.
        createEntityBuilderResult.lastPropertyId(13, 4514926433227370262L);
        createEntityBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("dbId", 6);
        createlongPropertyBuilderResult.id(1, 6704543936179971406L);
        createlongPropertyBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("sku", 6);
        createlongPropertyBuilderResult2.id(2, 210751618099504492L);
        createlongPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult3 = createEntityBuilderResult.property("orderWareId", 6);
        createlongPropertyBuilderResult3.id(3, 3439088634783825891L);
        createlongPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult4 = createEntityBuilderResult.property("orderId", 6);
        createlongPropertyBuilderResult4.id(4, 1045790789988605795L);
        createlongPropertyBuilderResult4.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult5 = createEntityBuilderResult.property("refOrderWareId", 6);
        createlongPropertyBuilderResult5.id(5, 9080022857667295827L);
        createlongPropertyBuilderResult5.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult6 = createEntityBuilderResult.property("promotionId", 6);
        createlongPropertyBuilderResult6.id(6, 1106354858599993865L);
        createlongPropertyBuilderResult6.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("hostWareId", 9);
        createstringPropertyBuilderResult.id(7, 4853488000014050666L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult2 = createEntityBuilderResult.property("wareCode", 9);
        createstringPropertyBuilderResult2.id(8, 6253654381237933256L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult3 = createEntityBuilderResult.property("parsedCodeJson", 9);
        createstringPropertyBuilderResult3.id(9, 5632614182333688558L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult = createEntityBuilderResult.property("wareType", 5);
        createintPropertyBuilderResult.id(10, 4825852132751786878L);
        createintPropertyBuilderResult.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult2 = createEntityBuilderResult.property("source", 5);
        createintPropertyBuilderResult2.id(11, 5266981116824080499L);
        createintPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult4 = createEntityBuilderResult.property("buyGiftSign", 9);
        createstringPropertyBuilderResult4.id(12, 7353062640938213916L);
        ModelBuilder.PropertyBuilder createbooleanPropertyBuilderResult = createEntityBuilderResult.property("isSanshou", 1);
        createbooleanPropertyBuilderResult.id(13, 4514926433227370262L);
        createbooleanPropertyBuilderResult.flags(4);
        createEntityBuilderResult.entityDone();
    }

    /**
     * Adds WareHouseCode, entity id 6, with a dbId key, string location and ware fields, and
     * not-null counts and references. Ids follow declaration order except at the end, where
     * recommend (13) is declared before maxCount (12).
     */
    private static void defineWareHouseCode(ModelBuilder model) {
        ModelBuilder.EntityBuilder createEntityBuilderResult = model.entity("WareHouseCode");
        createEntityBuilderResult.id(6, 1503413162313218537L);
        // The last property pair matches recommend, id 13 with uid 1892437378704341435, even
        // though maxCount is declared after it with the lower id 12.
        createEntityBuilderResult.lastPropertyId(13, 1892437378704341435L);
        createEntityBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult = createEntityBuilderResult.property("dbId", 6);
        createlongPropertyBuilderResult.id(1, 2356439058085141050L);
        createlongPropertyBuilderResult.flags(1);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult = createEntityBuilderResult.property("storehouseId", 9);
        createstringPropertyBuilderResult.id(2, 3041916501759345269L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult2 = createEntityBuilderResult.property("itemNum", 9);
        createstringPropertyBuilderResult2.id(3, 2159670335532551800L);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult3 = createEntityBuilderResult.property("matnr", 9);
        createstringPropertyBuilderResult3.id(4, 5839676378005819128L);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult = createEntityBuilderResult.property("wareNum", 5);
        createintPropertyBuilderResult.id(5, 3669747756397857384L);
        createintPropertyBuilderResult.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult2 = createEntityBuilderResult.property("skuId", 6);
        createlongPropertyBuilderResult2.id(6, 4799354632656934227L);
        createlongPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createstringPropertyBuilderResult4 = createEntityBuilderResult.property("containerId", 9);
        createstringPropertyBuilderResult4.id(7, 7910556877227566166L);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult3 = createEntityBuilderResult.property("orderWareId", 6);
        createlongPropertyBuilderResult3.id(8, 6125940124034469102L);
        createlongPropertyBuilderResult3.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult2 = createEntityBuilderResult.property("pickedCount", 5);
        createintPropertyBuilderResult2.id(9, 8410351300356082642L);
        createintPropertyBuilderResult2.flags(4);
        ModelBuilder.PropertyBuilder createlongPropertyBuilderResult4 = createEntityBuilderResult.property("orderId", 6);
        createlongPropertyBuilderResult4.id(10, 4874916344090823067L);
        createlongPropertyBuilderResult4.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult3 = createEntityBuilderResult.property("inputSource", 5);
        createintPropertyBuilderResult3.id(11, 7656763281209068490L);
        createintPropertyBuilderResult3.flags(4);
        // recommend is stored as type 5, ObjectBox's Int, with the not-null flag.
        ModelBuilder.PropertyBuilder createbooleanPropertyBuilderResult = createEntityBuilderResult.property("recommend", 5);
        createbooleanPropertyBuilderResult.id(13, 1892437378704341435L);
        createbooleanPropertyBuilderResult.flags(4);
        ModelBuilder.PropertyBuilder createintPropertyBuilderResult4 = createEntityBuilderResult.property("maxCount", 5);
        createintPropertyBuilderResult4.id(12, 4289828947817080041L);
        createintPropertyBuilderResult4.flags(4);
        createEntityBuilderResult.entityDone();
    }

    /**
     * Builds the model bytes once, wraps them in a new BoxStoreBuilder and registers one
     * EntityInfo per entity, then returns the builder without opening a store; the caller supplies
     * any further settings and builds the store. Each EntityInfo must describe an entity of the
     * same name in the model bytes, and all eleven model entities are registered in the same
     * sequence buildModelBytes defines them.
     */
    public static BoxStoreBuilder createStore() {
        // The model bytes come from a fresh ModelBuilder on each call, so calling createStore
        // twice yields two independent builders over identical schemas.
        BoxStoreBuilder storeBuilder = new BoxStoreBuilder(buildModelBytes());
        // Each __INSTANCE is the generated singleton describing one entity's Java class and
        // property accessors; ConfigInfo_ comes from a different package than the others but is
        // registered the same way.
        storeBuilder.entity(ConfigInfo_.__INSTANCE);
        storeBuilder.entity(Order_.__INSTANCE);
        storeBuilder.entity(WareHouseCode_.__INSTANCE);
        storeBuilder.entity(Batch_.__INSTANCE);
        storeBuilder.entity(Ware_.__INSTANCE);
        storeBuilder.entity(WareCode_.__INSTANCE);
        storeBuilder.entity(Task_.__INSTANCE);
        storeBuilder.entity(OrderPackBox_.__INSTANCE);
        storeBuilder.entity(PackBoxBatch_.__INSTANCE);
        storeBuilder.entity(PackBoxWare_.__INSTANCE);
        storeBuilder.entity(PackBoxOrder_.__INSTANCE);
        // No store is opened here; the returned builder is only a configuration object until the
        // caller builds it.
        return storeBuilder;
    }

    /**
     * Creates the ModelBuilder, sets the model-wide last ids, and calls all eleven define methods
     * before build, since the builder can only serialize entities that have been added and closed.
     * Changing the sequence of define calls does not change entity ids, because each entity's id
     * and uid are set explicitly inside its define method.
     */
    private static byte[] buildModelBytes() {
        ModelBuilder model = new ModelBuilder();
        // The last entity pair, id 11 with uid 7628757605396305867, is the pair given to
        // PackBoxOrder, the highest entity id; a new entity would need an id above 11 and this
        // line raised to match.
        model.lastEntityId(11, 7628757605396305867L);
        // No entity below declares an index or a relation, so no index or relation id is reserved
        // here.
        model.lastIndexId(0, 0L);
        model.lastRelationId(0, 0L);
        // Each define method adds exactly one entity and closes it with entityDone, so these calls
        // can run back to back on the same builder.
        defineConfigInfo(model);
        defineOrder(model);
        defineWareHouseCode(model);
        defineBatch(model);
        defineWare(model);
        defineWareCode(model);
        defineTask(model);
        defineOrderPackBox(model);
        definePackBoxBatch(model);
        definePackBoxWare(model);
        definePackBoxOrder(model);
        // Serializes everything added so far into the flat byte form BoxStoreBuilder takes;
        // entities defined after this call would not be included.
        return model.build();
    }
}
