/*
 * Turns a birth date, or a bare ganzhi string, into a five-movements and six-qi chart and fills
 * this screen's text views with it. The intent extra "start_flag" picks the source. 0 recomputes
 * everything from the static fields of CalendarState, 1 reuses what CalendarState already holds
 * plus a "before_qi" extra, and 2 uses only a "gz" extra. For flag 0, onCreate converts between
 * lunar and solar dates, undoes summer time, optionally corrects to true solar time, builds a
 * LunarCalendar, and writes the results back into CalendarState. KeyedSquareCipher objects built
 * from the pillars then supply every label and the rotated arrays that fill the rows. Any failure
 * along the way shows a toast instead of the chart.
 */
package com.example.mls.mdspaipan.wuyun;

import app.util.ScreenHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mds.paipan.core.calendar.BirthTime;
import app.calendar.GanzhiTables;
import app.calendar.LegacyRealtimeConverter;
import app.calendar.LocationResolver;
import app.calendar.LunarCalendar;
import app.calendar.LunarConverter;
import app.calendar.LunarDate;
import app.calendar.SolarTimeConverter;
import app.cipher.view.KeyedSquareCipher;
import app.cipher.view.VisibilityToggleListener;
import app.mds.paipan.core.util.Session;
import app.mds.paipan.core.state.CalendarState;
import app.util.CyclicMath;

import com.example.mls.mdspaipan.R;

import java.util.Calendar;

public class WuyunForm extends Activity {
	/**
	 * Set to true only after a LunarCalendar built successfully (flag 0) or for flag 1; it chooses
	 * between the dated layout and the no-time layout.
	 */
	public boolean hasBirthTime=false;   //是否有年月日信息  
	/**
	 * ganZhi is filled only for flag 2. currentQi is copied from CalendarState, and beforeQi stays
	 * "" unless the chart is past a solar term or the intent supplies it.
	 */
	public String ganZhi="",currentQi="",beforeQi="";  //ganZhi：干支
    
	/**
	 * Fixed table that is shown as-is; unlike the three arrays below, nothing here overwrites it.
	 */
	public String[] zhuQi={"厥阴风木","少阴君火","少阳相火","太阴湿土","阳明燥金","太阳寒水"};   //主气
	/**
	 * The defaults of this array and the next two are always replaced by a KeyedSquareCipher's
	 * arrays before display, whichever branch runs.
	 */
	public String[] keQi={"少阴","太阴","少阳","阳明","太阳","厥阴"};   //客气
	public String[] zhuYun={"角","徵","宫","商","羽"};  //主运
	public String[] keYun={"角","徵","宫","商","羽"};   //客运
	
	/**
	 * The expand panel and its toggle text are looked up only when hasBirthTime is true, so both
	 * stay null in the no-time case.
	 */
	public LinearLayout zhangKaiLayout=null;
	public TextView  zhangKaiText=null;
	public LunarCalendar chart=null;
	/**
	 * Hold the corrected (true solar or plain) time that the chart is built from; only flag 0 sets
	 * them.
	 */
	public int year=0,month=0,day=0,hour=0,minute=0;
	/**
	 * Longitude text from the legacy converter, set only when the location string has no comma.
	 */
	public String oldRealtimeText="";
	  
	/**
	 * Static helper so the anonymous click listener can close the activity it belongs to.
	 */
	public static void closeForm(WuyunForm form){
		form.finish();
	}
	 
	 
	/**
	 * Does all the work in one pass: it computes the time, then renders. Every view lookup assumes
	 * activity_wuyun_form has been set as the content view first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_wuyun_form);
		
	   // Collects every failure; once it is true, none of the chart views are filled and only the
	   // error toast is shown.
	   boolean showErr=false; 
	   
	   ImageView iv=(ImageView)this.findViewById(R.id.wuyun_form_back_iv);
		iv.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View view){
	        	  closeForm(WuyunForm.this);
	          }
		});
		
	   Intent intent=getIntent();
	   if(intent!=null){
			// A missing extra counts as 0, so a plain launch runs the full recomputation.
			int startFlag=intent.getIntExtra("start_flag",0);
			if(startFlag==0){
				// Cleared so a label from an earlier chart can't leak into this one; they are set
				// again only if a location is resolved.
				CalendarState.locationLabel="";
				CalendarState.resolvedLocation="";
				// Created up front but used only in the comma-less location branch.
				LegacyRealtimeConverter oldConv=new LegacyRealtimeConverter();
				boolean timeOk=true;
				// Lunar input is converted to solar; a null result means the lunar date (or leap
				// flag) does not exist and aborts with the error toast.
				if(!CalendarState.isSolar){
					 LunarDate lunarDate=LunarConverter.lunarToSolar(CalendarState.lunarYear,CalendarState.lunarMonth,CalendarState.lunarDay,CalendarState.leapMonth);
					 if(lunarDate==null){
						 showErr=true;
						 timeOk=false;
					 }else{ 
						 CalendarState.solarYear=lunarDate.solarYear; 
						 CalendarState.solarMonth=lunarDate.solarMonth; 
						 CalendarState.solarDay=lunarDate.solarDay;
						 CalendarState.lunarYearText=CyclicMath.startWith("").append(lunarDate.lunarYear).toString();
						 CalendarState.lunarMonthName=lunarDate.monthName;
						 CalendarState.lunarDayName=lunarDate.dayName;
					 }
				}else{
					// Solar input is converted to lunar only after 1900; for earlier years the
					// lunar fields keep whatever CalendarState already held.
					if(CalendarState.solarYear>1900){
						LunarDate lunarDate=LunarConverter.solarToLunar(CalendarState.solarYear,CalendarState.solarMonth,CalendarState.solarDay);
						CalendarState.lunarYear=lunarDate.lunarYear; CalendarState.lunarMonth=lunarDate.lunarMonth; CalendarState.lunarDay=lunarDate.lunarDay;
						CalendarState.lunarYearText=CyclicMath.startWith("").append(lunarDate.lunarYear).toString(); 
						CalendarState.lunarMonthName=lunarDate.monthName;
						CalendarState.lunarDayName=lunarDate.dayName;
						CalendarState.leapMonth=lunarDate.leapMonth;
					}
				}
				if(timeOk){
					// The input* fields keep the clock time the user entered, because the solar*
					// fields below may be overwritten by the summer-time correction.
					CalendarState.inputYear=CalendarState.solarYear;
					CalendarState.inputMonth=CalendarState.solarMonth;
					CalendarState.inputDay=CalendarState.solarDay;
					CalendarState.inputHour=CalendarState.solarHour;
					CalendarState.inputMinute=CalendarState.solarMinute;
					// Only when summer time is enabled and the date falls inside it are the solar*
					// fields replaced by standard time. A null conversion leaves them unchanged.
					if( CalendarState.summerTime){
							BirthTime t=new BirthTime(CalendarState.solarYear,CalendarState.solarMonth,CalendarState.solarDay,CalendarState.solarHour,CalendarState.solarMinute);
							if(ScreenHelper.inSummerTime(t)){
								BirthTime tDate=ScreenHelper.toStandardTime(t); 
								if(tDate!=null){
									CalendarState.solarYear=tDate.year; 
									CalendarState.solarMonth=tDate.month; 
									CalendarState.solarDay=tDate.day;
									CalendarState.solarHour=tDate.hour; 
									CalendarState.solarMinute=tDate.minute;
								}else{
									Log.v("test","tDate!=null");
								}
							}
					}
	
					if(CalendarState.useRealSolarTime){
						// Built from the summer-time-corrected solar fields, in the format the
						// existing comment gives, for the true-solar-time converters.
						String date=CyclicMath.finishWithInt(CyclicMath.startWith("")
								.append(CalendarState.solarYear).append("-").append(CalendarState.solarMonth).append("-").append(CalendarState.solarDay)
								.append(" ")
								.append(CalendarState.solarHour).append(":")
								,CalendarState.solarMinute,":01");  //YYYY-MM-DD hh:mm:ss
						// The result of inSummerTime on the already corrected time; it is passed
						// as the flag to both converters below.
						boolean isStdTime=ScreenHelper.inSummerTime(new BirthTime(CalendarState.solarYear,CalendarState.solarMonth,CalendarState.solarDay,CalendarState.solarHour,CalendarState.solarMinute));
						// There are three ways to get true solar time: an explicit longitude, a
						// comma-separated place resolved by LocationResolver, or the legacy
						// converter fed the raw location. An empty location is an error.
						if(CalendarState.useLongitude){
							SolarTimeConverter converter=new SolarTimeConverter();
							Calendar c=converter.toTrueSolarTime(CalendarState.longitude,date,isStdTime);
							if(c==null){
								showErr=true;
								timeOk=false;	
							}else{
								year=c.get(Calendar.YEAR);
								// Calendar.MONTH is zero-based, so 1 is added to get 1–12. The
								// same holds in the two branches below.
								month=c.get(Calendar.MONTH)+1;
								day=c.get(Calendar.DATE);
								hour=c.get(Calendar.HOUR_OF_DAY);
								minute=c.get(Calendar.MINUTE);	
							}
						}else{								 
							// A comma in the location selects the resolver path; text without one
							// goes to the legacy converter.
							if(CalendarState.location.length()>=1){
								String[] array=CalendarState.location.split(",");
								String strLiRealTime="";
								if(array.length>1){
									Log.v("test","new realtime");
									SolarTimeConverter converter=new SolarTimeConverter();
									LocationResolver resolver=new LocationResolver();
									// The resolved string is kept for display; only its first
									// comma-separated field is handed to toTrueSolarTime.
									CalendarState.resolvedLocation=resolver.resolve(CalendarState.location);
									String[] resolvedParts=CalendarState.resolvedLocation.split(",");
									if(resolvedParts.length>=1){
										strLiRealTime=resolvedParts[0];
										// The label is built from three or two parts. With four or
										// more parts it stays "" as set above.
										if(array.length==3){
											CalendarState.locationLabel=resolver.label(array[0],array[1],array[2]);	
										}
										if(array.length==2){
											CalendarState.locationLabel=resolver.label(array[0],array[1],"");
										}
									}else{
										showErr=true;
										timeOk=false;	
									}
									if(timeOk){
										Calendar c=converter.toTrueSolarTime(strLiRealTime,date,isStdTime);
										if(c==null){
											showErr=true;
											timeOk=false;	
										}else{
											year=c.get(Calendar.YEAR);
											month=c.get(Calendar.MONTH)+1;
											day=c.get(Calendar.DATE);
											hour=c.get(Calendar.HOUR_OF_DAY);
											minute=c.get(Calendar.MINUTE);	
										}
									}
								}else{
									Log.v("test","old realtime");
									// The legacy path stores its longitude text in both
									// oldRealtimeText and CalendarState.legacyLongitude; the
									// display code shows the latter.
									Calendar c=oldConv.toTrueSolarTime(date,CalendarState.location);
									oldRealtimeText=oldConv.longitudeText(CalendarState.location);
									CalendarState.locationLabel=CalendarState.location;
									CalendarState.legacyLongitude=oldRealtimeText;
									if(c==null){
										showErr=true;
										timeOk=false;	
									}else{
										year=c.get(Calendar.YEAR);
										month=c.get(Calendar.MONTH)+1;
										day=c.get(Calendar.DATE);
										hour=c.get(Calendar.HOUR_OF_DAY);
										minute=c.get(Calendar.MINUTE);	
									}
								}
							}else{
								// True solar time was asked for but there is neither a longitude
								// nor a location, so the chart can't be computed.
								showErr=true;
								timeOk=false;
							}
						}
					}else{
						// Without true-solar correction the chart uses the (possibly
						// summer-time-corrected) solar fields directly.
						year=CalendarState.solarYear; month=CalendarState.solarMonth; day=CalendarState.solarDay; hour=CalendarState.solarHour;minute=CalendarState.solarMinute;
					}
					if(!timeOk){
					}else{
						// With an unknown hour the chart is still built, at hour 1 with the
						// computed minute.
						if(CalendarState.unknownHour){
							hour=1; //未选时辰信息
						}
						// The true* copies in CalendarState feed the "真太阳时" line below. The fields
						// were already assigned above, so these instance assignments leave them as
						// they were.
						this.year=year; CalendarState.trueYear=year;this.month=month;CalendarState.trueMonth=month;this.day=day;CalendarState.trueDay=day;
						this.hour=hour;CalendarState.trueHour=hour;this.minute=minute;CalendarState.trueMinute=minute;
						// The true date's lunar form is computed only from 1901 on; earlier years
						// leave the trueLunar* fields from any previous run.
						if(year>=1901){
							LunarDate ld=LunarConverter.solarToLunar(year,month,day);
							CalendarState.trueLunarYear=ld.lunarYear;CalendarState.trueLunarMonth=ld.lunarMonth;CalendarState.trueLunarDay=ld.lunarDay;
						}
						// splitLateZi and ziHourMode are set after construction but before
						// build(), so build() sees them.
						this.chart=new LunarCalendar(year,month,day,hour,minute,CalendarState.sex);
						chart.splitLateZi=CalendarState.lateZiHour;
						chart.ziHourMode=Session.getVariantCode(this);
						
						// A false result from build() aborts rendering. On success, beforeQi is
						// set only when daysAfterQi is positive, and currentQi is read from
						// CalendarState.
						boolean isTimeOK=chart.build();
						if(!isTimeOK){
							showErr=true;
							timeOk=false;
						}else{
							hasBirthTime=true;
							if(this.chart.daysAfterQi>0){
								beforeQi=this.chart.currentQiName;	
							}
							this.currentQi=CalendarState.currentQi;
						}
					}
				}
			}else if(startFlag==1){
				// Flag 1 recomputes nothing. It trusts CalendarState as left by an earlier flag-0
				// run, and before_qi is null if the extra is absent.
				this.currentQi=CalendarState.currentQi;
				this.beforeQi=intent.getStringExtra("before_qi"); 
				hasBirthTime=true;
			}else if(startFlag==2){
				// Flag 2 carries only a ganzhi string, so every time-dependent section is hidden
				// later.
				this.ganZhi=intent.getStringExtra("gz");
				hasBirthTime=false;
			}
			if(!showErr){
				TextView timeTV=(TextView)this.findViewById(R.id.wuyun_form_time_tv);
				if(this.hasBirthTime){
					String dateStr="";
					// The solar line shows hour and minute only when the hour is known, with a
					// suffix marking the summer-time correction.
					if( !CalendarState.unknownHour){   //有时辰
						dateStr=CyclicMath.finishWithInt(CyclicMath.startWith("阳历: ").append(CalendarState.solarYear).append("年").append(CalendarState.solarMonth).append("月").append(CalendarState.solarDay).append("日")
								.append(CalendarState.solarHour)
								.append("时"),CalendarState.solarMinute,"分");
						if( CalendarState.summerTime){
							dateStr=CyclicMath.join2(dateStr,"(夏令时校正)"); 
						}
					}else{
						dateStr=CyclicMath.finishWithInt(CyclicMath.startWith("阳历: ").append(CalendarState.solarYear).append("年").append(CalendarState.solarMonth).append("月")
								,CalendarState.solarDay,"日，时辰不详");
					}
	
					String lunarDateStr="",yearSuffix="年"; 
					// A leap month is marked by turning the year suffix into "年闰", so it sits just
					// before the month name.
					if(CalendarState.leapMonth) { yearSuffix="年闰"; }
					if( !CalendarState.unknownHour){
						StringBuilder lunarBuilder=CyclicMath.startWith("农历: ").append(CalendarState.lunarYear).append(yearSuffix).append(CalendarState.lunarMonthName).append("月")
								.append(CalendarState.lunarDayName).append(",");
						//时支
						CyclicMath.appendPart(CalendarState.hourPillar,1,2,lunarBuilder,"时");
						lunarDateStr=lunarBuilder.toString();
					}else{
						lunarDateStr=CyclicMath.startWith("农历: ").append(CalendarState.lunarYear).append(yearSuffix).append(CalendarState.lunarMonthName).append("月")
								.append(CalendarState.lunarDayName).toString();
					}
					String cortectionTimeStr="";
					// This line is added only for true solar time: the corrected date, its lunar
					// date from 1901 on, the hour branch when GanzhiTables returns one, then the
					// longitude or location label.
					if(CalendarState.useRealSolarTime){
						StringBuilder trueTimeBuilder=CyclicMath.startWith("真太阳时:").append(CalendarState.trueYear).append("年").append(CalendarState.trueMonth).append("月").append(CalendarState.trueDay).append("日").append(CalendarState.trueHour).append("时");
						cortectionTimeStr=CyclicMath.finishWithInt(trueTimeBuilder,CalendarState.trueMinute,"分");
						
						if(CalendarState.trueYear>=1901){
							cortectionTimeStr=CyclicMath.finishWithInt(CyclicMath.builderOf(cortectionTimeStr,",农历").append(CalendarState.trueLunarYear).append("年").append(CalendarState.trueLunarMonth).append("月"),CalendarState.trueLunarDay,"日");
						}
						String shiChenStr=GanzhiTables.hourBranch(CalendarState.trueHour);
						if(shiChenStr.length()>0){
							cortectionTimeStr=CyclicMath.join4(cortectionTimeStr," ",shiChenStr,"时");
						}
						if(CalendarState.useLongitude){
							cortectionTimeStr=CyclicMath.builderOf(cortectionTimeStr,"(东经").append(CalendarState.longitude).append(")").toString();	
						}else{
							cortectionTimeStr=CyclicMath.finishWithStrings(CyclicMath.builderOf(cortectionTimeStr,"(").append(CalendarState.locationLabel),CalendarState.resolvedLocation,")");
							// The legacy longitude goes on its own line only when no resolved
							// location exists, Session.showLongitude is on, and legacyLongitude
							// isn't empty.
							if(CalendarState.resolvedLocation.length()<1 &&  Session.showLongitude && CalendarState.legacyLongitude.length()>0){
								cortectionTimeStr=CyclicMath.builderOf(cortectionTimeStr,"\n东经").append(CalendarState.legacyLongitude).toString();
							}
						}
					}
					
					// The final text is solar, lunar and true-solar lines joined by newlines,
					// skipping any that are empty.
					if(lunarDateStr.length()>0){
					   dateStr=CyclicMath.join3(dateStr,"\n",lunarDateStr);
					}
					if(cortectionTimeStr.length()>0){
						 dateStr=CyclicMath.join3(dateStr,"\n",cortectionTimeStr);
					}
					
					timeTV.setText(dateStr);
				}else{
					timeTV.setVisibility(View.GONE);
				}
				
				TextView yearTV=(TextView)this.findViewById(R.id.wuyun_form_year_tv);
				// The header uses the year pillar from CalendarState when a date exists, otherwise
				// the "gz" string.
				CyclicMath.appendAndShow(CyclicMath.startWith("干支: "), (hasBirthTime ? CalendarState.yearPillar :ganZhi), yearTV);
				
				if(hasBirthTime){
					// The dated layout is shown, so the no-time variant is hidden.
					LinearLayout ll=(LinearLayout)this.findViewById(R.id.wuyun_whole_wuyunliuqi_notime_ll);
					ll.setVisibility(View.GONE);
					
					TextView tv_tian=(TextView)this.findViewById(R.id.wuyun_form_sitian_tv);
					TextView tv_ken=(TextView)this.findViewById(R.id.wuyun_form_keqi_tv);
					TextView tv_suiyun=(TextView)this.findViewById(R.id.wuyun_form_suiyun_tv);
					TextView tv_zhuqi=(TextView)this.findViewById(R.id.wuyun_form_zhuqi_tv);
					TextView tv_zaiquan=(TextView)this.findViewById(R.id.wuyun_form_zaiquan_tv);
					TextView tv_jq=(TextView)this.findViewById(R.id.wuyun_form_jieqi_tv);
					TextView tv_wuyin=(TextView)this.findViewById(R.id.wuyun_form_wuyin_tv);
					 
					TextView tv_zhuyuntime=(TextView)this.findViewById(R.id.wuyun_form_zhuyun_time_tv);
					 
					// One cipher from the year pillar and the two qi names supplies all the yearly
					// labels and the rotated arrays below.
					KeyedSquareCipher cipher=new KeyedSquareCipher(CalendarState.yearPillar,this.currentQi,this.beforeQi);
					 
					tv_suiyun.setText(cipher.firstLabel);
					tv_tian.setText(cipher.secondGroup);
					tv_zaiquan.setText(cipher.secondKey);
					tv_zhuqi.setText(cipher.selectedKey);
					tv_ken.setText(cipher.selectedValue);
					CyclicMath.appendAndShow(CyclicMath.startWith("节气: "), cipher.selected, tv_jq);
					tv_wuyin.setText(cipher.prefixedPhase);
					
					// The main-movement time row shows the same firstLabel as the yearly movement
					// view.
					tv_zhuyuntime.setText(cipher.firstLabel);
					 
					// Copies assume sixRotated has at least six entries and fiveBuilt and
					// fiveRotated at least five; shorter arrays throw
					// ArrayIndexOutOfBoundsException.
					for(int i=0;i<6;i++){
						keQi[i]=cipher.sixRotated[i]; 
					}
					for(int i=0;i<5;i++){
					    zhuYun[i]=cipher.fiveBuilt[i]; 
					    keYun[i]=cipher.fiveRotated[i]; 
					}
				}else{
					// Without a date, the time layout is hidden and a cipher built from the ganzhi
					// string alone fills the no-time views.
					LinearLayout ll=(LinearLayout)this.findViewById(R.id.wuyun_whole_wuyunliuqi_time_ll);
					ll.setVisibility(View.GONE);
	
					TextView tv_tian=(TextView)this.findViewById(R.id.wuyun_form_sitian_notime_tv);
					TextView tv_suiyun=(TextView)this.findViewById(R.id.wuyun_form_suiyun_notime_tv);
					TextView tv_zaiquan=(TextView)this.findViewById(R.id.wuyun_form_zaiquan_notime_tv);
					 
					TextView tv_wuyin=(TextView)this.findViewById(R.id.wuyun_form_wuyin_tv);
					 
					TextView tv_jq=(TextView)this.findViewById(R.id.wuyun_form_jieqi_tv);
					
					TextView tv_zhuyuntime=(TextView)this.findViewById(R.id.wuyun_form_zhuyun_time_tv);
					
					KeyedSquareCipher cipher=new KeyedSquareCipher(this.ganZhi);
					tv_suiyun.setText(cipher.firstLabel);
					tv_tian.setText(cipher.secondGroup);
					tv_zaiquan.setText(cipher.secondKey);
					tv_wuyin.setText(cipher.prefixedPhase);
					 
					tv_zhuyuntime.setText(cipher.firstLabel);
					 
					// There is no solar term without a date, so that view is hidden.
					tv_jq.setVisibility(View.GONE);
					 
					for(int i=0;i<6;i++){
						keQi[i]=cipher.sixRotated[i]; 
					}
					for(int i=0;i<5;i++){
					    zhuYun[i]=cipher.fiveBuilt[i]; 
					    keYun[i]=cipher.fiveRotated[i]; 
					}
				}
				
				if(hasBirthTime){
					TextView tv_zhuyun_year=(TextView)this.findViewById(R.id.wuyun_form_year_zhuyun_tv);
					TextView tv_zhuyun_month=(TextView)this.findViewById(R.id.wuyun_form_month_zhuyun_tv);
					TextView tv_zhuyun_day=(TextView)this.findViewById(R.id.wuyun_form_day_zhuyun_tv);
					TextView tv_zhuyun_time=(TextView)this.findViewById(R.id.wuyun_form_time_zhuyun_tv);
					TextView tv_sitian_year=(TextView)this.findViewById(R.id.wuyun_form_year_sitian_tv);
					TextView tv_sitian_month=(TextView)this.findViewById(R.id.wuyun_form_month_sitian_tv);
					TextView tv_sitian_day=(TextView)this.findViewById(R.id.wuyun_form_day_sitian_tv);
					TextView tv_sitian_time=(TextView)this.findViewById(R.id.wuyun_form_time_sitian_tv);
					TextView tv_gan_year=(TextView)this.findViewById(R.id.wuyun_form_year_gan_tv);
					TextView tv_gan_month=(TextView)this.findViewById(R.id.wuyun_form_month_gan_tv);
					TextView tv_gan_day=(TextView)this.findViewById(R.id.wuyun_form_day_gan_tv);
					TextView tv_gan_time=(TextView)this.findViewById(R.id.wuyun_form_time_gan_tv);
					TextView tv_zhi_year=(TextView)this.findViewById(R.id.wuyun_form_year_zhi_tv);
					TextView tv_zhi_month=(TextView)this.findViewById(R.id.wuyun_form_month_zhi_tv);
					TextView tv_zhi_day=(TextView)this.findViewById(R.id.wuyun_form_day_zhi_tv);
					TextView tv_zhi_time=(TextView)this.findViewById(R.id.wuyun_form_time_zhi_tv);
					// One cipher per pillar, filled through applyInput, gives the per-pillar
					// values shown in each column.
					KeyedSquareCipher yearCipher=new KeyedSquareCipher();
					yearCipher.applyInput(CalendarState.yearPillar);
					KeyedSquareCipher monthCipher=new KeyedSquareCipher();
					monthCipher.applyInput(CalendarState.monthPillar);
					KeyedSquareCipher dayCipher=new KeyedSquareCipher();
					dayCipher.applyInput(CalendarState.dayPillar);
					KeyedSquareCipher hourCipher=new KeyedSquareCipher();
					hourCipher.applyInput(CalendarState.hourPillar);
					
					tv_sitian_year.setText(yearCipher.secondGroup);
					tv_sitian_month.setText(monthCipher.secondGroup);
					tv_sitian_day.setText(dayCipher.secondGroup);
					tv_sitian_time.setText(hourCipher.secondGroup);
					
					tv_zhuyun_year.setText(yearCipher.firstLabel);
					tv_zhuyun_month.setText(monthCipher.firstLabel);
					tv_zhuyun_day.setText(dayCipher.firstLabel);
					tv_zhuyun_time.setText(hourCipher.firstLabel);
					
					// Stem and branch are the first and second characters, so each pillar must
					// hold at least two characters or substring throws.
					tv_gan_year.setText(CalendarState.yearPillar.substring(0,1));
					tv_zhi_year.setText(CalendarState.yearPillar.substring(1,2));
					tv_gan_month.setText(CalendarState.monthPillar.substring(0,1));
					tv_zhi_month.setText(CalendarState.monthPillar.substring(1,2));
					tv_gan_day.setText(CalendarState.dayPillar.substring(0,1));
					tv_zhi_day.setText(CalendarState.dayPillar.substring(1,2));
					tv_gan_time.setText(CalendarState.hourPillar.substring(0,1));
					tv_zhi_time.setText(CalendarState.hourPillar.substring(1,2));
					
					// The expand panel starts hidden; tapping its text triggers
					// VisibilityToggleListener, which receives this activity.
					this.zhangKaiLayout=(LinearLayout)this.findViewById(R.id.wuyun_form_zhangkai_ll);
					this.zhangKaiText=(TextView)this.findViewById(R.id.wuyun_form_zhangkai_tv);
					
					this.zhangKaiLayout.setVisibility(View.GONE);
					this.zhangKaiText.setOnClickListener(new VisibilityToggleListener(this));
				}else{
					// The four-pillar table needs a date, so it is hidden in the no-time case.
					LinearLayout ll=(LinearLayout)this.findViewById(R.id.wuyun_form_sizhu_ll);
					ll.setVisibility(View.GONE);
				}
				
				TextView zhuyun1=(TextView)this.findViewById(R.id.wuyun_form_zhuyun1_tv);
				TextView zhuyun2=(TextView)this.findViewById(R.id.wuyun_form_zhuyun2_tv);
				TextView zhuyun3=(TextView)this.findViewById(R.id.wuyun_form_zhuyun3_tv);
				TextView zhuyun4=(TextView)this.findViewById(R.id.wuyun_form_zhuyun4_tv);
				TextView zhuyun5=(TextView)this.findViewById(R.id.wuyun_form_zhuyun5_tv);
				 
				TextView keyun1=(TextView)this.findViewById(R.id.wuyun_form_keyun1_tv);
				TextView keyun2=(TextView)this.findViewById(R.id.wuyun_form_keyun2_tv);
				TextView keyun3=(TextView)this.findViewById(R.id.wuyun_form_keyun3_tv);
				TextView keyun4=(TextView)this.findViewById(R.id.wuyun_form_keyun4_tv);
				TextView keyun5=(TextView)this.findViewById(R.id.wuyun_form_keyun5_tv);
				
				// The movement rows show the arrays just overwritten from the cipher, in index
				// order 0–4.
				zhuyun1.setText(zhuYun[0]);
				zhuyun2.setText(zhuYun[1]);
				zhuyun3.setText(zhuYun[2]);
				zhuyun4.setText(zhuYun[3]);
				zhuyun5.setText(zhuYun[4]);
				
				keyun1.setText(keYun[0]);
				keyun2.setText(keYun[1]);
				keyun3.setText(keYun[2]);
				keyun4.setText(keYun[3]);
				keyun5.setText(keYun[4]);
				
				TextView zhuqi1=(TextView)this.findViewById(R.id.wuyun_form_zhuqi1_tv);
				TextView zhuqi2=(TextView)this.findViewById(R.id.wuyun_form_zhuqi2_tv);
				TextView zhuqi3=(TextView)this.findViewById(R.id.wuyun_form_zhuqi3_tv);
				TextView zhuqi4=(TextView)this.findViewById(R.id.wuyun_form_zhuqi4_tv);
				TextView zhuqi5=(TextView)this.findViewById(R.id.wuyun_form_zhuqi5_tv);
				TextView zhuqi6=(TextView)this.findViewById(R.id.wuyun_form_zhuqi6_tv);
				 
				TextView keqi1=(TextView)this.findViewById(R.id.wuyun_form_keqi1_tv);
				TextView keqi2=(TextView)this.findViewById(R.id.wuyun_form_keqi2_tv);
				TextView keqi3=(TextView)this.findViewById(R.id.wuyun_form_keqi3_tv);
				TextView keqi4=(TextView)this.findViewById(R.id.wuyun_form_keqi4_tv);
				TextView keqi5=(TextView)this.findViewById(R.id.wuyun_form_keqi5_tv);
				TextView keqi6=(TextView)this.findViewById(R.id.wuyun_form_keqi6_tv);
				
				// The main-qi row always shows the fixed zhuQi table; the guest-qi row shows the
				// rotated copy.
				zhuqi1.setText(zhuQi[0]);
				zhuqi2.setText(zhuQi[1]);
				zhuqi3.setText(zhuQi[2]);
				zhuqi4.setText(zhuQi[3]);
				zhuqi5.setText(zhuQi[4]);
				zhuqi6.setText(zhuQi[5]);
				
				keqi1.setText(keQi[0]);
				keqi2.setText(keQi[1]);
				keqi3.setText(keQi[2]);
				keqi4.setText(keQi[3]);
				keqi5.setText(keQi[4]);
				keqi6.setText(keQi[5]);
			}else{
				// A computation failed, so nothing was rendered.
				ScreenHelper.showToast(this,"数据有误");
			}
		}else{
			// There was no intent to read a start flag from, so the same error toast is shown.
			ScreenHelper.showToast(this,"数据有误");
		}
	 }

}
